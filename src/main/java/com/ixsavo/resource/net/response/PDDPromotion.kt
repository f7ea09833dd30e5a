/*
 * Response model for a link conversion, carrying full and short forms of the mobile, plain and
 * web-view URLs plus a nested WeAppInfo.
 */
package com.ixsavo.resource.net.response

/**
 * @Description: (拼多多链接转换)
 */
class PDDPromotion (
    var mobile_url: String,
    var mobile_short_url: String,
    var we_app_web_view_url: String,
    var url: String,
    var short_url: String,
    var we_app_web_view_short_url: String,
    var we_app_info: WeAppInfo
) {
    /**
     * Nested details: icon URL, user name, page path, app id and display texts.
     */
    class WeAppInfo(
            var we_app_icon_url: String,
            var user_name: String,
            var page_path: String,
            var source_display_name: String, // 拼多多 优惠券
            var title: String, // 拼多多优惠券辅助
            var app_id: String,
            var desc: String // 拼多多优惠券辅助
    )
}
