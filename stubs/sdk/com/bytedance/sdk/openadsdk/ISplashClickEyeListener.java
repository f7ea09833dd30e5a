// Stand-in for the Pangle (ByteDance CSJ) ad SDK, which is not served here:
// the "click eye" (splash shrinks into a corner) animation hooks.
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();

    boolean isSupportSplashClickEye(boolean isSupport);
}
