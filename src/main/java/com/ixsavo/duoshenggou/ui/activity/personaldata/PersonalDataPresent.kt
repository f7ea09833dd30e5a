/*
 * Sends a nickname or avatar edit through Mode.editUser and returns the boolean result to the
 * attached view.
 */
package com.ixsavo.duoshenggou.ui.activity.personaldata

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode

class PersonalDataPresent : BasePresenter<PersonalDataContract.View>(),
        PersonalDataContract.Presenter {
    override fun editUser(nickname: String?, avatar: String?) {
        // mRootView!! means attachView must run before editUser; the callback is built on that
        // view, and addDisposable hands the subscription to the base presenter.
        addDisposable(Mode.editUser(nickname, avatar, object : RxCallBackProgressAdapter<Boolean>(mRootView!!) {
            override fun onSuccess(data: Boolean) {
                mRootView!!.editUserCallBack(data)
            }
        }))
    }
}
