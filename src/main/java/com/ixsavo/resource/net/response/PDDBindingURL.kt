/*
 * Carries two mutable, non-null String properties, mobile_url and url, and no behaviour.
 */
package com.ixsavo.resource.net.response

class PDDBindingURL(
    var mobile_url: String,
    var url: String
)
