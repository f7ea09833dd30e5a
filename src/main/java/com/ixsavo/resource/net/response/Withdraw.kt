package com.ixsavo.resource.net.response

/**
 * One withdrawal record; ctime is in seconds.
 */
class Withdraw(
    var order_id: String,
    var amount: Double,
    var status_display_name: String,
    var ctime: Long
)
