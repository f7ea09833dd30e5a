/*
 * Holds one product record as mutable, non-null constructor properties with no defaults, so every
 * field must be supplied.
 */
package com.ixsavo.resource.net.response

/**
 * Prices and bonuses are Doubles, while un_sold and un_coupon_amount are Strings.
 */
class CPSProductList(
    var source: String,
    var un_id: String,
    var un_title: String,
    var un_desc: String,
    var un_pic: String,
    var un_price: Double,
    var un_final_price: Double,
    var un_cat_id: String,
    var un_cat_name: String,
    var tb_user_type: Int,
    var un_bonus: Double,
    var un_purchase_save: Double,
    var un_sold: String,
    var un_coupon_amount: String,
    var un_cont: Double
)
