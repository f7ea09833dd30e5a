/*
 * Carries app-wide settings as mutable properties: version strings, download and policy URLs,
 * contact details, and three Int flags.
 */
package com.ixsavo.resource.net.response

/**
 * This is a plain class, not a data class, so equality compares references.
 */
class SettingResponse(

    var certify_charge: String,
    var android_version: String,
    var ios_version: String,
    var android_download_url: String,
    var ios_download_url: String,
    var user_agreement_url: String,
    var privacy_policy_url: String,
    var contact_time: String,
    var contact_mobile: String,
    var contact_qq: String,
    var contact_wechat: String,
    var contact_address: String,
    var ad_switch: Int,
    var videoType: Int,
    var videoVisible:Int,
    var contact_email: String
)
