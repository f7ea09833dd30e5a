package com.ixsavo.resource

import android.app.Application

/**
 * 公共模块的 Application 基类：保存当前实例，供 Preference 等不持有 Context 的地方使用；
 * 公共模块不依赖宿主 app，所以登录页等宿主里的 Activity 通过 getActivityImpl 按名称向宿主要。
 */
abstract class RootApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Subclasses call super.onCreate() first, so this is set before their own code runs. It is
        // null before onCreate.
        application = this
    }

    /**
     * 按名称（如 "LoginActivity"）返回宿主 app 中对应的 Activity 类
     */
    abstract fun getActivityImpl(name: String): Class<*>

    companion object {
        @JvmField
        var application: RootApplication? = null

        fun getApplication(): RootApplication? = application
    }
}
