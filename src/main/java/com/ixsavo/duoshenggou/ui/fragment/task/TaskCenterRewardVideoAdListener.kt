/*
 * Receives the reward video load result. When an ad loads, it stores the ad on the fragment and
 * attaches playback and download listeners. Errors and caching are only logged.
 */
package com.ixsavo.duoshenggou.ui.fragment.task

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ixsavo.resource.log.extend.logE

/**
 * 描述：TTAdNative 回调监听
 */
class TaskCenterRewardVideoAdListener(val fragment: TaskCenterFragment) : TTAdNative.RewardVideoAdListener {
    override fun onError(code: Int, message: String) {
        logE("Callback --> onError: $code, $message")
    }

    override fun onRewardVideoCached() {
        logE("Callback --> onRewardVideoCached")
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        logE("Callback --> onRewardVideoAdLoad")
        fragment.let {
            it.mttRewardVideoAd = ad
            // Both listeners get this object, not the fragment, and reach the fragment through its
            // fragment property.
            it.mttRewardVideoAd?.rewardAdInteractionListener = TaskCenterRewardAdInteractionListener(this) // 视频播放的回调
            it.mttRewardVideoAd?.setDownloadListener(TaskCenterAppDownloadListener(this)) // 下载的回调
        }
    }
}
