// Stand-in for the Pangle (ByteDance CSJ) ad SDK, which is not served here:
// entry point giving the ad manager. The stand-in serves plain local placeholder ads (no network).
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    private static final TTAdManager AD_MANAGER = LocalAdNative::new;

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
