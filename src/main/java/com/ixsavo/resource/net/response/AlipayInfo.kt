/*
 * Groups app, format, charset, signing, version, URL, timestamp, method and order strings with a
 * nested BizContent, all mutable and required at construction.
 */
package com.ixsavo.resource.net.response

class AlipayInfo(
    var app_id: String,
    var format: String,
    var charset: String,
    var sign_type: String,
    var version: String,
    var return_url: String,
    var notify_url: String,
    var timestamp: String,
    var biz_content: BizContent,
    var method: String,
    var sign: String,
    var order_info: String
) {
    /**
     * Total amount is a String here, so no numeric parsing or rounding happens in this class.
     */
    class BizContent(
        var total_amount: String,
        var subject: String,
        var product_code: String
    )
}
