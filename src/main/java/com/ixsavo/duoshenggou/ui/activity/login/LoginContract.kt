/*
 * Declares the login screen's contract: the presenter sends login, verification-code and user
 * requests, and the view gets each result through its matching callback.
 */
package com.ixsavo.duoshenggou.ui.activity.login

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.net.response.UserInfo

interface LoginContract {

    interface View : MyBaseView {
        fun loginCallBack(personInfo: PersonInfo)
        fun sendCodeCallBack(success: Boolean)
        fun getUserCallback(data: UserInfo)
    }

    interface Presenter {
        fun login(mobile: String, password: String?, code: String?)
        fun sendCode(mobile: String)
        fun getUser()
    }
}
