/*
 * Wraps one mutable, non-null Int property named bind, with no behaviour.
 */
package com.ixsavo.resource.net.response

class PDDBind(
    var bind: Int
)
