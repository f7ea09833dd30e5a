/*
 * Holds a biz code, certify id and certify URL as mutable, non-null strings.
 */
package com.ixsavo.resource.net.response

class AlipayCertify(
    var biz_code: String,
    var certify_id: String,
    var certify_url: String
)
