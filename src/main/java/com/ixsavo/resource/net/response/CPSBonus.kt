/*
 * Holds one bonus entry: source user mobile and nickname, order, item title, bonus string and
 * ctime.
 */
package com.ixsavo.resource.net.response

class CPSBonus(
    var from_user_mobile: String,
    var from_user_nickname: String,
    var order_id: String,
    var item_title: String,
    var bonus: String,
    var ctime: Long
)
