/*
 * Fetches the user record and the settings through Mode and hands each result to the attached
 * splash view. Each request's subscription goes to addDisposable so the base presenter holds it.
 */
package com.ixsavo.duoshenggou.ui.activity.splash

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.SettingResponse
import com.ixsavo.resource.net.response.UserInfo

class SplashPresent : BasePresenter<SplashContract.View>(), SplashContract.Presenter {

    /**
     * A view must be attached before this is called, because mRootView is unwrapped both when the
     * callback adapter is built and again on success.
     */
    override fun getUser() {
        addDisposable(
            Mode.getUser(
                object : RxCallBackProgressAdapter<UserInfo>(mRootView!!) {
                    override fun onSuccess(data: UserInfo) {
                        mRootView!!.getUserCallback(data)
                    }
                })
        )
    }

    override fun getSetting() {
        addDisposable(
            Mode.getSetting(
                object : RxCallBackProgressAdapter<SettingResponse>(mRootView!!) {

                    override fun onSuccess(data: SettingResponse) {
                        mRootView!!.getSettingCallback(data)
                    }

                })
        )
    }

}
