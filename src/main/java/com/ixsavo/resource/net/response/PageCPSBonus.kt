/*
 * Account income response: a bonus_sum string, a bonus_current number, and separate BonusInfo
 * breakdowns for self and family.
 */
package com.ixsavo.resource.net.response

/**
 * @Description: (我的账户  累计收入不准)
 */

class PageCPSBonus(
    var bonus_sum: String,//"441.96", 累计收入不准
    var bonus_current: Double,//是累计收入
    var self: BonusInfo,
    var family: BonusInfo,
) {
    /**
     * Per-scope figures: totals plus frozen and finished amounts for today, yesterday and recent
     * months, with pay counts kept as integers.
     */
    class BonusInfo(
        var sum: Double,//"0.0",
        var last_month_finished: Double,
        var this_month_freezed: Double,//"0.0",
        var last_month_freezed: Double,//"0.0",
        var today_pay_num: Int,//"0",
        var today_freezed: Double,//"0.0",
        var today_finished: Double,//"0.0",
        var yesterday_pay_num: Int,//"0",
        var yesterday_freezed: Double,//"0.0",
        var yesterday_finished: Double,//"0.0"
    )
}
