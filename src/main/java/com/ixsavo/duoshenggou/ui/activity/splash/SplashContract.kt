/*
 * Pairs the splash view with its presenter: the presenter's getSetting and getUser deliver their
 * results through the matching view callbacks.
 */
package com.ixsavo.duoshenggou.ui.activity.splash

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.SettingResponse
import com.ixsavo.resource.net.response.UserInfo

interface SplashContract{
    interface View:MyBaseView {
        fun getSettingCallback(settingResponse:SettingResponse)
        fun getUserCallback(data: UserInfo)
    }
    interface Presenter{
         fun getSetting()
         fun getUser()
    }
}
