/*
 * Registration presenter that passes each request to Mode with a callback adapter built on the
 * attached view, and hands the returned disposable to addDisposable. Each success result goes
 * unchanged to the matching view callback.
 */
package com.ixsavo.duoshenggou.ui.activity.register

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.PersonInfo

class RegisterPresent : BasePresenter<RegisterContract.View>(), RegisterContract.Presenter {

    override fun sendCode(mobile: String) {
        // mRootView is dereferenced with !! here and again in onSuccess, so a view must be
        // attached before sendCode runs.
        addDisposable(Mode.sendCode(mobile, object : RxCallBackProgressAdapter<Boolean>(mRootView!!) {
            override fun onSuccess(data: Boolean) {
                mRootView!!.sendCodeCallBack(data)
            }
        }))
    }

    override fun register(
        mobile: String,
        code: String,
        password: String,
        invite_code: String
    ) {
        addDisposable(Mode.register(mobile, code, password, invite_code, object: RxCallBackProgressAdapter<PersonInfo>(mRootView!!) {
            override fun onSuccess(data: PersonInfo) {
                mRootView!!.registerCallBack(data)
            }

        }))
    }
}
