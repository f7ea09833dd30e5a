/*
 * Forwards each security-center request from the view to Mode, wrapping it in a
 * RxCallBackProgressAdapter built on the current view, and hands the result to addDisposable. Each
 * onSuccess passes its Boolean result to one matching callback on the view, so every request pairs
 * with one view method.
 */
package com.ixsavo.duoshenggou.ui.activity.securitycenter

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode

/**
 * mRootView is read with !! both when a request starts and when its result arrives. The view must
 * be attached at both moments, or a NullPointerException is thrown.
 */
class SecurityCenterPresent : BasePresenter<SecurityCenterContract.View>(), SecurityCenterContract.Presenter {
    override fun sendCodeToUser() {
        addDisposable(Mode.sendCodeToUser(object: RxCallBackProgressAdapter<Boolean>(mRootView!!){
            override fun onSuccess(data: Boolean) {
                mRootView!!.sendCodeToUserCallback(data)
            }
        }))
    }

    override fun confirmMobile(code: String) {
        addDisposable(Mode.confirmMobile(code,object: RxCallBackProgressAdapter<Boolean>(mRootView!!){
            override fun onSuccess(data: Boolean) {
                mRootView!!.confirmMobileCallback(data)
            }
        }))
    }

    override fun sendCode(mobile: String) {
        addDisposable(Mode.sendCode(mobile,object: RxCallBackProgressAdapter<Boolean>(mRootView!!){
            override fun onSuccess(data: Boolean) {
                mRootView!!.sendCodeCallback(data)
            }
        }))
    }

    /**
     * code, new_mobile and new_code are passed to Mode in the order received. The view learns only
     * whether the change succeeded.
     */
    override fun editMobile(code: String, new_mobile: String, new_code: String) {
        addDisposable(Mode.editMobile(code, new_mobile, new_code, object: RxCallBackProgressAdapter<Boolean>(mRootView!!){
            override fun onSuccess(data: Boolean) {
                mRootView!!.editMobileCallback(data)
            }
        }))
    }

    override fun editAlipay(alipay_name: String, alipay_account: String, code: String) {
        addDisposable(Mode.editAlipay(alipay_name, alipay_account, code, object: RxCallBackProgressAdapter<Boolean>(mRootView!!){
            override fun onSuccess(data: Boolean) {
                mRootView!!.editAlipayCallback(data)
            }
        }))
    }

    /**
     * Both arguments are passed as given. SecurityRevisePasswordActivity passes them through
     * StringUtil.getMD5Str before calling this.
     */
    override fun editPassword(old_password: String, new_password: String) {
        addDisposable(Mode.editPassword(old_password, new_password, object: RxCallBackProgressAdapter<Boolean>(mRootView!!){
            override fun onSuccess(data: Boolean) {
                mRootView!!.editPasswordCallback(data)
            }
        }))
    }
}
