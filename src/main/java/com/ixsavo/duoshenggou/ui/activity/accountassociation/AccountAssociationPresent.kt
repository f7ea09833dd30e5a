/*
 * Runs the tb and pdd unbind requests through Mode, registering each returned subscription with
 * addDisposable. It then passes the Boolean result to the matching view callback.
 */
package com.ixsavo.duoshenggou.ui.activity.accountassociation

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode

class AccountAssociationPresent :
    BasePresenter<AccountAssociationContract.View>(), AccountAssociationContract.Presenter {
    override fun TBUnbind() {
        // mRootView!! is read when the request starts and again on success, so the view must be
        // attached at both times.
        addDisposable(Mode.TBUnbind(object : RxCallBackProgressAdapter<Boolean>(mRootView!!) {
            override fun onSuccess(data: Boolean) {
                mRootView!!.TBUnbindCallback(data)
            }
        }))
    }

    override fun PDDUnbind() {
        addDisposable(Mode.PDDUnbind(object : RxCallBackProgressAdapter<Boolean>(mRootView!!) {
            override fun onSuccess(data: Boolean) {
                mRootView!!.PDDUnbindCallback(data)
            }
        }))
    }
}
