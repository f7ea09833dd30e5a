/*
 * Has the same fields as CPSFamilyOrder except user_avatar and user_nickname, and adds
 * tb_order_type; status again pairs an Int with a display string.
 */
package com.ixsavo.resource.net.response

class CPSOrder(
    var source: String,
    var source_display_name: String,
    var order_id: String,
    var item_title: String,
    var item_pic: String,
    var user_mobile: String,
    var bonus: String,
    var actual_pay: String,
    var tb_order_type: String,
    var ctime: Long,
    var status: Int,
    var status_display_name: String
)
