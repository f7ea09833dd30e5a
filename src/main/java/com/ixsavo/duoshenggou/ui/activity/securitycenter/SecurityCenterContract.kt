/*
 * Pairs View callbacks with Presenter requests by matching names, each callback taking a success
 * flag. The View callbacks have empty default bodies, so an activity overrides only the ones it
 * needs. OldMobileActivity overrides sendCodeToUserCallback and confirmMobileCallback, while
 * ReviseAlipayActivity overrides none.
 */
package com.ixsavo.duoshenggou.ui.activity.securitycenter

import com.ixsavo.duoshenggou.mvp.MyBaseView

/**
 * @desc: 安全中心 View 与 Presenter 的约定
 */
interface SecurityCenterContract {

    /****
     * 安全中心 view回调
     */
    interface View : MyBaseView {
        /**
         * 发送短信给用户
         * */
        fun sendCodeToUserCallback(success: Boolean) {}

        /**
         * 验证原手机号短信
         * */
        fun confirmMobileCallback(success: Boolean) {}

        /**
         * 发送修改手机号的短信
         * */
        fun sendCodeCallback(success: Boolean) {}

        /**
         * 修改手机号
         * */
        fun editMobileCallback(success: Boolean) {}

        /**
         * 修改支付宝
         * */
        fun editAlipayCallback(success: Boolean) {}

        /**
         * 修改密码
         * */
        fun editPasswordCallback(success: Boolean) {}
    }

    /**
     * These members have no bodies, so an implementer must supply all six. editMobile takes the
     * original code together with the new mobile and its new code, and editAlipay also takes a
     * code.
     */
    interface Presenter {
        /**
         * 发送短信给用户
         * */
        fun sendCodeToUser()

        /**
         * 验证原手机号短信
         * */
        fun confirmMobile(code: String)

        /**
         * 发送修改手机号的短信
         * */
        fun sendCode(mobile: String)

        /**
         * 修改手机号
         * */
        fun editMobile(code: String, newMobile: String, newCode: String)

        /**
         * 修改支付宝
         * */
        fun editAlipay(alipayName: String, alipayAccount: String, code: String)

        /**
         * 修改密码
         * */
        fun editPassword(oldPassword: String, newPassword: String)

    }

}
