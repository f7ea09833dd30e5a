/*
 * Logs download progress for the app an ad promotes. It shares one flag, mHasShowDownloadActive,
 * with the fragment, which it reaches through the load listener it was built with. onIdle clears
 * that flag. onDownloadActive logs only when the flag is clear and then sets it, so a running
 * download is logged once rather than on every progress tick. Pause, failure, finish and install
 * events are logged every time and change no state.
 */
package com.ixsavo.duoshenggou.ui.fragment.task

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.ixsavo.resource.log.extend.logD

/**
 * 描述：应用下载回调监听
 */
class TaskCenterAppDownloadListener(val listener: TaskCenterRewardVideoAdListener) :
    TTAppDownloadListener {
    override fun onIdle() {
        // Clearing the flag lets the next onDownloadActive log again.
        listener.fragment.mHasShowDownloadActive = false
    }

    override fun onDownloadActive(
        totalBytes: Long,
        currBytes: Long,
        fileName: String,
        appName: String
    ) {
        // Progress callbacks repeat while bytes arrive, and this check keeps all but the first out
        // of the log until onIdle resets the flag.
        if (!listener.fragment.mHasShowDownloadActive) {
            listener.fragment.mHasShowDownloadActive = true
            logD("下载中，点击下载区域暂停 onDownloadActive==totalBytes=${totalBytes},currBytes=${currBytes},fileName=${fileName},appName=${appName}")
        }
    }

    override fun onDownloadPaused(
        totalBytes: Long,
        currBytes: Long,
        fileName: String,
        appName: String
    ) {
        logD("下载中，点击下载区域暂停  onDownloadPaused===totalBytes=${totalBytes},currBytes=${currBytes},fileName=${fileName},appName=${appName}")
    }

    override fun onDownloadFailed(
        totalBytes: Long,
        currBytes: Long,
        fileName: String,
        appName: String
    ) {
        logD("下载失败，点击下载区域重新下载  onDownloadFailed==totalBytes=${totalBytes},currBytes=${currBytes},fileName=${fileName},appName=${appName}")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
        logD("载完成，点击下载区域重新下载  onDownloadFinished==totalBytes=${totalBytes},fileName=${fileName},appName=${appName}")
    }

    override fun onInstalled(fileName: String, appName: String) {
        logD("安装完成，点击下载区域打开  onInstalled==,fileName=${fileName},appName=${appName}")
    }
}
