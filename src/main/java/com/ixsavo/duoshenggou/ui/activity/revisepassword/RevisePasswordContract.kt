/*
 * The view receives the reset outcome as a Boolean through resetPasswordCallBack after the
 * presenter's resetPassword completes.
 */
package com.ixsavo.duoshenggou.ui.activity.revisepassword

import com.ixsavo.duoshenggou.mvp.MyBaseView

interface RevisePasswordContract {
    interface View: MyBaseView {
        fun resetPasswordCallBack(data: Boolean)
    }
    interface Presenter {
        fun resetPassword(mobile: String, code: String, password: String)
    }
}
