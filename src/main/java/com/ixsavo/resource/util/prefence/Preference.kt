/*
 * Holds app settings and user or session values as properties of one singleton, each delegated to
 * a PreferenceDelegate built with the shared context, a key string and a default value. String,
 * Int, Boolean and Long properties all follow the same pattern and differ only in the type of
 * their default. Callers read and assign these properties directly.
 */
package com.ixsavo.resource.util.prefence

import com.ixsavo.resource.RootApplication

object Preference {
    /**
     * The object is initialised on first access, so this runs then; the !! throws a
     * NullPointerException if getApplication returns null, so Preference must not be touched
     * before the application instance is available.
     */
    val context = RootApplication.getApplication()!!
    /**
     * The key string passed to the delegate is separate from the property name, so keep the two
     * apart when renaming.
     */
    var api_token: String by PreferenceDelegate(context, "api_token", "")
    var mobile: String by PreferenceDelegate(context, "mobile", "")
    var avatar: String by PreferenceDelegate(context, "avatar", "")
    var invite_code: String by PreferenceDelegate(context, "invite_code", "")
    var nickname: String by PreferenceDelegate(context, "nickname", "")
    var real_name: String by PreferenceDelegate(context, "real_name", "")
    var alipay_name: String by PreferenceDelegate(context, "alipay_name", "")
    var alipay_account: String by PreferenceDelegate(context, "alipay_account", "")
    var invite_url: String by PreferenceDelegate(context, "invite_url", "")
    var tb_special_id: String by PreferenceDelegate(context, "tb_special_id", "")
    var tb_oauth_url: String by PreferenceDelegate(context, "tb_oauth_url", "")
    var user_agreement_url: String by PreferenceDelegate(context, "user_agreement_url", "")
    var privacy_policy_url: String by PreferenceDelegate(context, "privacy_policy_url", "")
    var certify_charge: String by PreferenceDelegate(context, "certify_charge", "")
    var search_history: String by PreferenceDelegate(context, "search_history", "")
    var search_recommended_history: String by PreferenceDelegate(context, "search_recommended_history", "")
    /**
     * The Int task and status fields default to -1, unlike videoType and videoVisible below, which
     * default to 0.
     */
    var task_browse_goods_days: Int by PreferenceDelegate(context, "task_browse_goods_days", -1)
    var task_browse_hot_days: Int by PreferenceDelegate(context, "task_browse_hot_days", -1)
    var task_share_friend_days: Int by PreferenceDelegate(context, "task_share_friend_days", -1)
    var task_share_wechat_moments_days: Int by PreferenceDelegate(context, "task_share_wechat_moments_days", -1)
    var task_beginner_guide_days: Int by PreferenceDelegate(context, "task_beginner_guide_days", -1)
    var dsg_certificate: String by PreferenceDelegate(context, "dsg_certificate", "")
    var promotion_talent: String by PreferenceDelegate(context, "promotion_talent", "")
    var contribution_value: String by PreferenceDelegate(context, "contribution_value", "")
    var task_axis: String by PreferenceDelegate(context, "task_axis", "")
    var reflect: String by PreferenceDelegate(context, "reflect", "")
    var commission: String by PreferenceDelegate(context, "commission", "")
    var pdd_pid_status: Int by PreferenceDelegate(context, "pdd_pid_status", -1)
    var contact_time: String by PreferenceDelegate(context, "contact_time", "")
    var contact_mobile: String by PreferenceDelegate(context, "contact_mobile", "")
    var contact_qq: String by PreferenceDelegate(context, "contact_qq", "")
    var contact_wechat: String by PreferenceDelegate(context, "contact_wechat", "")
    var contact_address: String by PreferenceDelegate(context, "contact_address", "")
    var contact_email: String by PreferenceDelegate(context, "contact_email", "")
    var adv_open: Int by PreferenceDelegate(context, "adv_open", -1)
    var certify_id: String by PreferenceDelegate(context, "certify_id", "")
    /**
     * The Boolean flags here and in isShowTip default to false.
     */
    var isAgree: Boolean by PreferenceDelegate(context, "isAgree", false)
    /**
     * The L suffix makes the default a Long, the same type as the property.
     */
    var showPermissionTime: Long by PreferenceDelegate(context, "showPermissionTime", 0L)
    var isShowTip: Boolean by PreferenceDelegate(context, "isShowTip", false)
    /**
     * The default here is 0, not the -1 used by the other Int fields, so callers cannot treat 0 as
     * the unset value.
     */
    var videoType: Int by PreferenceDelegate(context, "videoType", 0)
    var videoVisible: Int by PreferenceDelegate(context, "videoVisible", 0)
}
