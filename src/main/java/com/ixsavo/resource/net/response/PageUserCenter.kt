package com.ixsavo.resource.net.response

/**
 * @Description: (用户中心)
 */
/**
 "nickname":"我的邮箱",
 "mobile":"",
 "avatar":"",
 "invite_code":"邀请码R",
 "bonus":"",
 "freeze_bonus":"",
 "bonus_today":"",
 "bonus_yestoday":"",
 "alipay_account":""
 "cps_level":"",1-9的等级
 */
class PageUserCenter(
    var nickname: String,//昵称:
    var mobile: String,
    var avatar: String,
    var cps_level: Int,//等级
    var invite_code: String,//邀请码
    var bonus: String,//可提现0.00
    var freeze_bonus: String,//冻结，
    var bonus_today: String,//：今日，
    var bonus_yestoday: String,//昨日：0.0
    var bonus_this_month: String,//"提现到账：",   本月
    var bonus_last_month: String,//上个月
    var alipay_account: String,//"支付宝账号:",
    var cont_level: String,//"等级提升必备条件：拉新5人+4单返佣/4点击\n\n"
    var alipay_name: String,
)
