/*
 * Host application that records itself as the process-wide instance, starts the ad SDK only when
 * the stored privacy-consent flag is already set, and resolves activity names for shared code.
 */
package com.ixsavo.duoshenggou

import com.ixsavo.duoshenggou.config.TTAdManagerHolder
import com.ixsavo.duoshenggou.ui.activity.login.LoginActivity
import com.ixsavo.resource.RootApplication
import com.ixsavo.resource.util.prefence.Preference

class HostApplication : RootApplication() {

    override fun onCreate() {
        super.onCreate()
        // This sets the host-typed field. super.onCreate has already stored the same object in
        // RootApplication.application.
        application = this
        // 已同意隐私协议才初始化第三方 SDK；首次启动由 SplashActivity 在同意后调用 initData
        if (Preference.isAgree) initData()
    }

    /**
     * 初始化需要用户同意隐私协议后才能启动的 SDK（穿山甲广告）
     */
    fun initData() {
        TTAdManagerHolder.init(this)
    }

    override fun getActivityImpl(name: String): Class<*> {
        // Only the exact name "LoginActivity" resolves. Any other name throws
        // IllegalArgumentException, so this fails loudly in the caller, such as the login redirect
        // in RxNetHandle.
        return when (name) {
            "LoginActivity" -> LoginActivity::class.java
            else -> throw IllegalArgumentException("no activity for $name")
        }
    }

    companion object {
        @JvmField
        var application: HostApplication? = null

        fun getApplication(): HostApplication? = application
    }
}
