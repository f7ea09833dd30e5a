/*
 * Fetches settings through Mode and hands a successful SettingResponse to the view's
 * getSettingCallback. mRootView must be attached before getSetting runs, since the adapter
 * dereferences it.
 */
package com.ixsavo.duoshenggou.ui.activity.main

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.SettingResponse

class MainPresent : BasePresenter<MainContract.View>(), MainContract.Presenter {
    override fun getSetting() {
        addDisposable(Mode.getSetting(object :RxCallBackProgressAdapter<SettingResponse>(mRootView!!){
            override fun onSuccess(data: SettingResponse) {
                mRootView!!.getSettingCallback(data)
            }
        }))
    }
}
