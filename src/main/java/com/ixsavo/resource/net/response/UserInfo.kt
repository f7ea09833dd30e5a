package com.ixsavo.resource.net.response

/**
 * Current user as returned by getUser; bonus and cont are Strings like in PersonInfo.
 */
class UserInfo(
    var pdd_pid_status: Int,
    var tb_special_id: String,
    var tb_oauth_url: String,
    var invite_url: String,
    var cont: String,
    var bonus: String,
    var alipay_name: String,
    var alipay_account: String
)
