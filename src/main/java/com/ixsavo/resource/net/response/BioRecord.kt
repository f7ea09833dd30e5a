/*
 * Ties a user id to an amount string and reason, with ctime as a Long beside two string
 * timestamps.
 */
package com.ixsavo.resource.net.response

class BioRecord(
    var id: Int,
    var user_id: Int,
    var amount: String,
    var reason: String,
    var ctime: Long,
    var created_at: String,
    var updated_at: String
)
