/*
 * MVP contract for editing the user's profile; callers pass null for whichever field they leave
 * unchanged.
 */
package com.ixsavo.duoshenggou.ui.activity.personaldata

import com.ixsavo.duoshenggou.mvp.MyBaseView

interface PersonalDataContract {

    interface View : MyBaseView {
        fun editUserCallBack(data: Boolean)
    }

    interface Presenter {
        fun editUser(nickname: String?, avatar: String?)
    }
}
