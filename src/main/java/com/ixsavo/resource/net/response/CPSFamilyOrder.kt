/*
 * Describes one order with its source, item, user contact, bonus, payment and ctime, giving status
 * both as a raw Int and a display name.
 */
package com.ixsavo.resource.net.response

class CPSFamilyOrder(
    var source: String,
    var source_display_name: String,
    var order_id: String,
    var item_title: String,
    var item_pic: String,
    var user_mobile: String,
    var user_avatar: String,
    var bonus: String,
    var actual_pay: String,
    var ctime: Long,
    var status: Int,
    var user_nickname: String,
    var status_display_name: String

)
