/*
 * Pairs the unbind requests a presenter must offer with the view callbacks that receive each
 * Boolean result.
 */
package com.ixsavo.duoshenggou.ui.activity.accountassociation

import com.ixsavo.duoshenggou.mvp.MyBaseView

interface AccountAssociationContract {
    interface View : MyBaseView {
        fun TBUnbindCallback(data: Boolean)
        fun PDDUnbindCallback(data: Boolean)
    }

    interface Presenter {
        fun TBUnbind()
        fun PDDUnbind()
    }
}
