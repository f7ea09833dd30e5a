/*
 * Handles playback events of a reward video, and most of them are only logged. When a reward is
 * verified, it builds reward text from the fragment's taskCenter.videos at position index minus
 * one. It then submits task 4 through the fragment's presenter, and the text travels back to the
 * view in doTaskCallback.
 */
package com.ixsavo.duoshenggou.ui.fragment.task

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.util.StringUtil

/**
 * 描述：视频播放回调监听
 */
class TaskCenterRewardAdInteractionListener(val listener: TaskCenterRewardVideoAdListener) : TTRewardVideoAd.RewardAdInteractionListener {
    override fun onAdShow() {
        logD("Callback --> rewardVideoAd show")
    }

    override fun onAdVideoBarClick() {
        logD("Callback --> rewardVideoAd bar click")
    }

    override fun onAdClose() {
        logD("Callback --> rewardVideoAd close")
    }

    override fun onVideoComplete() {
        logD("rewardVideoAd complete")
    }

    override fun onVideoError() {
        logD("rewardVideoAd error")
    }

    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String,
        errorCode: Int,
        errorMsg: String
    ) {
        val s =
            "verify:$rewardVerify amount:$rewardAmount name:$rewardName errorCode:$errorCode errorMsg:$errorMsg"
        logD("Callback --> $s")

        // An unverified reward submits nothing.
        if (!rewardVerify) {
            return
        }

        // 视频播放完成后，获得奖励更新任务
        var rewardVideoADExplain: String? = null
        // If taskCenter is null, the text stays null, but task 4 is still submitted.
        listener.fragment.taskCenter?.let {
            // Text is built only when there are exactly 7 video entries. index must be 1 to 7,
            // because index 0 would read videos[-1] and throw.
            if (it.videos.size == 7) {
                // Index 7 uses the last entry's coin. For example, index 3 formats videos[2].cont
                // with the 贡献值 suffix.
                if (listener.fragment.index == 7) {
                    rewardVideoADExplain = String.format(
                        "%s多宝通证",
                        StringUtil.formatDouble(it.videos[listener.fragment.index - 1].coin)
                    )
                } else {
                    logD("index   ${listener.fragment.index}  it.videos[index-1].count ${it.videos[listener.fragment.index - 1].cont}")
                    rewardVideoADExplain = String.format(
                        "%s贡献值",
                        StringUtil.formatDouble(it.videos[listener.fragment.index - 1].cont)
                    )
                }
            }
        }
        // The !! throws if the fragment has no presenter.
        listener.fragment.presenter!!.doTask(4, rewardVideoADExplain)
    }

    override fun onSkippedVideo() {
        logD("Callback --> rewardVideoAd has onSkippedVideo")
    }
}
