package com.ixsavo.duoshenggou.config

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * 穿山甲广告管理器的统一入口；init 在用户同意隐私协议后由 HostApplication 调用
 */
object TTAdManagerHolder {

    fun init(context: Context) {
        // 替身 SDK 没有初始化接口，取管理器即可用；接入真实 SDK 时在此调用 TTAdSdk.init
    }

    /**
     * Fetches the manager on every call. Nothing here caches it or checks that init has run.
     */
    fun get(): TTAdManager {
        return TTAdSdk.getAdManager()
    }
}
