package com.ixsavo.resource.net.response

/**
 * Counts are Int; family_bonus stays a String, unlike the counts.
 */
class PageCPSFamily(
    var family_num: Int,//"112", 团队总人数
    var valid_son_num: Int,//"65",  子团队人数
    var valid_grandson_num: Int,//“0”，孙团队人数
    var family_bonus: String,//"112.0", 佣金
    var cps_level_display_name: String,//"vip 等级x",身份
    var father_mobile: String// 上级手机号
)
