/*
 * Implements the login presenter by passing each request to Mode with a RxCallBackProgressAdapter
 * built on the attached view, then forwarding successful data to that view's matching callback.
 */
package com.ixsavo.duoshenggou.ui.activity.login

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.net.response.UserInfo

class LoginPresent : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    /**
     * A view must be attached before any of these methods is called, because each adapter is built
     * from mRootView!!. Each disposable that Mode returns is handed to addDisposable.
     */
    override fun login(mobile: String, password: String?, code: String?) {
        addDisposable(Mode.login(mobile, password, code, object : RxCallBackProgressAdapter<PersonInfo>(mRootView!!, true) {
            override fun onSuccess(data: PersonInfo) {
                mRootView!!.loginCallBack(data)
            }
        }))
    }

    override fun sendCode(mobile: String) {
        addDisposable(Mode.sendCode(mobile, object : RxCallBackProgressAdapter<Boolean>(mRootView!!) {
            override fun onSuccess(data: Boolean) {
                mRootView!!.sendCodeCallBack(data)
            }
        }))
    }

    override fun getUser() {
        addDisposable(Mode.getUser(object : RxCallBackProgressAdapter<UserInfo>(mRootView!!) {
            override fun onSuccess(data: UserInfo) {
                mRootView!!.getUserCallback(data)
            }
        }))
    }
}
