/*
 * Pairs the register screen with its presenter: the presenter sends the SMS code and registers,
 * reporting each outcome to the view by callback.
 */
package com.ixsavo.duoshenggou.ui.activity.register

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.PersonInfo

interface RegisterContract {
    interface View : MyBaseView {
        fun sendCodeCallBack(success: Boolean)
        fun registerCallBack(personInfo: PersonInfo) 
    }

    interface Presenter {
        fun sendCode(mobile: String)
        fun register(mobile: String, code: String, password: String, invite_code: String)
    }
}
