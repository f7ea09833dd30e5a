// Stand-in for the Pangle (ByteDance CSJ) ad SDK, which is not served here:
// the stand-in splash ad: a plain placeholder view with a skip button; once it is on screen the ad
// reports its show and, COUNTDOWN_MS later, the end of its countdown (or its skip when tapped).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

class LocalSplashAd implements TTSplashAd {

    static final long COUNTDOWN_MS = 2000;
    /** opens a landing page when clicked (not a download) */
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView splashView;
    private FrameLayout frame;
    private boolean shown;
    private AdInteractionListener interactionListener;
    private ISplashClickEyeListener clickEyeListener;

    private final Runnable timeOver = () -> {
        if (interactionListener != null) {
            interactionListener.onAdTimeOver();
        }
    };

    LocalSplashAd(Context context) {
        this.context = context;
    }

    @Override
    public View getSplashView() {
        if (splashView == null) {
            splashView = new TextView(context);
            splashView.setText("广告");
            splashView.setTextSize(24);
            splashView.setTextColor(0xFF333333);
            splashView.setBackgroundColor(0xFFE3ECF7);
            splashView.setGravity(Gravity.CENTER);
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (shown) {
                        return;
                    }
                    shown = true;
                    // posted: the app sets its listener right after adding the view
                    handler.post(() -> {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(v, getInteractionType());
                        }
                        handler.postDelayed(timeOver, COUNTDOWN_MS);
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(timeOver);
                }
            });
            TextView skip = new TextView(context);
            skip.setText("跳过");
            skip.setOnClickListener(v -> {
                handler.removeCallbacks(timeOver);
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            });
            // Tapping the ad itself reports nothing here, unlike the SDK, which calls onAdClicked.
            frame = new FrameLayout(context);
            frame.addView(splashView);
            frame.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /** Nothing is downloaded by a landing-page ad. */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
        this.clickEyeListener = listener;
    }

    /** The app's shrink animation is over: the ad reports the click-eye finish to its listener. */
    @Override
    public void splashClickEyeAnimationFinish() {
        if (clickEyeListener != null) {
            clickEyeListener.onSplashClickEyeAnimationFinish();
        }
    }
}
