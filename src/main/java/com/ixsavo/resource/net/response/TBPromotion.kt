/*
 * Holds one promotion record whose fields are all nullable Strings, so callers must null-check
 * each field, including times and counts, before parsing or using it.
 */
package com.ixsavo.resource.net.response

class TBPromotion(var category_id: String?,
                  var coupon_click_url: String?,
                  var coupon_end_time: String?,
                  var coupon_info: String?,
                  var coupon_remain_count: String?,
                  var coupon_start_time: String?,
                  var coupon_total_count: String?,
                  var item_id: String?,
                  var item_url: String?,
                  var max_commission_rate: String?,
                  var reward_info: String?) {
}
