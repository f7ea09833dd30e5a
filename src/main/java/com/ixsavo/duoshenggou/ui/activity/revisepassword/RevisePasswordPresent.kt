/*
 * Sends a password reset through Mode and relays its Boolean result to the attached view. The
 * disposable goes to addDisposable in the base presenter.
 */
package com.ixsavo.duoshenggou.ui.activity.revisepassword

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode

class RevisePasswordPresent : BasePresenter<RevisePasswordContract.View>(),
    RevisePasswordContract.Presenter {
    override fun resetPassword(mobile: String, code: String, password: String) {
        // mRootView!! is read as the request is built, so attachView must run before resetPassword
        // is called.
        addDisposable(Mode.resetPassword(mobile, code, password, object : RxCallBackProgressAdapter<Boolean>(mRootView!!) {
            override fun onSuccess(data: Boolean) {
                mRootView!!.resetPasswordCallBack(data)
            }
        }))
    }
}
