/*
 * Declares the code-sending request the presenter takes and the callback that gives the view its
 * result.
 */
package com.ixsavo.duoshenggou.ui.activity.forgetpassword

import com.ixsavo.duoshenggou.mvp.MyBaseView

interface ForgetPasswordContract {
    interface View : MyBaseView {
        fun sendCodeCallBack(isSendCode: Boolean)
    }

    interface Presenter {
        fun sendCode(mobile: String)
    }
}
