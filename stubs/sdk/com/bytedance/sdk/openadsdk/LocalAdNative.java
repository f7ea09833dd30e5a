// Stand-in for the Pangle (ByteDance CSJ) ad SDK, which is not served here:
// the stand-in loader: every load succeeds with a local placeholder ad, posted to the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class LocalAdNative implements TTAdNative {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    LocalAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        // The timeout is ignored, so unlike the SDK onTimeout never comes.
        handler.post(() -> listener.onSplashAdLoad(new LocalSplashAd(context)));
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        handler.post(() -> {
            listener.onRewardVideoAdLoad(new LocalRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }
}
