// Stand-in for the Pangle (ByteDance CSJ) ad SDK, which is not served here:
// a loaded reward video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName);

    void setDownloadListener(TTAppDownloadListener listener);

    RewardAdInteractionListener getRewardAdInteractionListener();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
