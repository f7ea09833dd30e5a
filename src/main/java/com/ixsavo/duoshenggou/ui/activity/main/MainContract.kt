/*
 * Declares the main screen's contract: getSetting requests the settings, which reach the view
 * through getSettingCallback.
 */
package com.ixsavo.duoshenggou.ui.activity.main

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.SettingResponse

interface MainContract {

    interface View : MyBaseView {
        fun getSettingCallback(settingResponse: SettingResponse)
    }

    interface Presenter {
        fun getSetting()
    }
}
