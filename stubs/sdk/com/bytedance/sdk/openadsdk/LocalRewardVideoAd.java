// Stand-in for the Pangle (ByteDance CSJ) ad SDK, which is not served here:
// the stand-in reward video: showing it reports, on the main looper, what a fully watched video does.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

class LocalRewardVideoAd implements TTRewardVideoAd {

    static final int REWARD_AMOUNT = 1;
    static final String REWARD_NAME = "奖励";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener interactionListener;

    @Override
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        handler.post(() -> {
            RewardAdInteractionListener listener = interactionListener;
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
            listener.onAdClose();
        });
    }

    /** The placeholder video is not a download ad. */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public RewardAdInteractionListener getRewardAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }
}
