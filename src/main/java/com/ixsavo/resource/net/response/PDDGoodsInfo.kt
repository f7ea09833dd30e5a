/*
 * Holds one goods record as plain mutable properties, with coupon, mall-coupon, price, promotion,
 * tag and image fields side by side and no behaviour of its own. Nothing here reads or checks the
 * values, so any rules about their ranges or units lie with the code that fills and reads them.
 */
package com.ixsavo.resource.net.response

/**
 * Every parameter is non-null and has no default, so each construction must pass every value,
 * using empty lists or strings where data is absent. As a plain class rather than a data class,
 * instances compare by identity and get no generated copy or component functions.
 * coupon_start_time and coupon_end_time are Long while the other time fields are Int, so comparing
 * them needs a conversion.
 */
class PDDGoodsInfo(
        var activity_tags: List<Int>,
        var activity_type: Int,
        var cat_ids: List<Int>, var clt_cpn_batch_sn: String, var clt_cpn_discount: Int,
        var clt_cpn_end_time: Int, var clt_cpn_min_amt: Int, var clt_cpn_quantity: Int,
        var clt_cpn_remain_quantity: Int, var clt_cpn_start_time: Int,
        var coupon_discount: Int, var coupon_end_time: Long, var coupon_min_order_amount: Int,
        var coupon_remain_quantity: Int, var coupon_start_time: Long,
        var coupon_total_quantity: Int, var create_at: Int, var desc_txt: String,
        var goods_desc: String, var goods_image_url: String, var goods_name: String,
        var goods_thumbnail_url: String, var has_coupon: Boolean, var has_mall_coupon: Boolean,
        var lgst_txt: String, var mall_coupon_discount_pct: Int, var mall_coupon_end_time: Int,
        var mall_coupon_id: Int, var mall_coupon_max_discount_amount: Int,
        var mall_coupon_min_order_amount: Int, var mall_coupon_remain_quantity: Int,
        var mall_coupon_start_time: Int, var mall_coupon_total_quantity: Int, var mall_cps: Int,
        var mall_id: Int, var mall_name: String, var merchant_type: Int,
        var min_group_price: Int, var min_normal_price: Int, var only_scene_auth: Boolean,
        var opt_id: Int, var opt_ids: List<Int>, var opt_name: String, var plan_type: Int,
        var promotion_rate: Int, var sales_tip: String, var search_id: String,
        var service_tags: List<Int>, var serv_txt: String, var zs_duo_id: Int,
        var predict_promotion_rate: Int, var share_rate: Int,
        var unified_tags: List<String>, var goods_sign: String, var source: String,
        var goods_gallery_urls: List<String>
)
