// Stand-in for the Pangle (ByteDance CSJ) ad SDK, which is not served here:
// makes the ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
