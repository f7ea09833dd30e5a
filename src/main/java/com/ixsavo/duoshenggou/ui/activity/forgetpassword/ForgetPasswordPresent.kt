/*
 * Sends a verification code for the given number through Mode and passes the Boolean result to the
 * view, so the view must be attached before sendCode is called.
 */
package com.ixsavo.duoshenggou.ui.activity.forgetpassword

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode

class ForgetPasswordPresent:BasePresenter<ForgetPasswordContract.View>(),ForgetPasswordContract.Presenter {
    override fun sendCode(mobile: String) {
        addDisposable(Mode.sendCode(mobile, object : RxCallBackProgressAdapter<Boolean>(mRootView!!) {
            override fun onSuccess(data: Boolean) {
                mRootView!!.sendCodeCallBack(data)
            }
        }))
    }
}
