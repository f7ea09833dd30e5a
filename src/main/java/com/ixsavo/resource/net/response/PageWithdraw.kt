package com.ixsavo.resource.net.response

/**
 * Withdrawable total as Double, so any rounding happens where displayed.
 */
class PageWithdraw (
    var withdraw_sum: Double,//可提现: "credit" 总金额
)
