package com.ixsavo.resource.bean

/**
 * 支付宝 PayTask.payV2 返回的结果 map；resultStatus 为 "9000" 表示支付成功
 */
class PayResult(rawResult: Map<String, String>?) {
    /**
     * Both fields are null when the map is null or lacks the key.
     */
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
}
