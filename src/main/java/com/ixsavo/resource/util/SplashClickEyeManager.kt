/*
 * Lazily created singleton that stores the current splash ad, its view and the decor view, plus a
 * support flag. setSplashInfo fills those fields and clearSplashStaticData empties them.
 * startSplashClickEyeAnimation works on the views passed to it, not on the stored ones. It
 * animates through ViewPropertyAnimator and reports start and end to the callback.
 */
package com.ixsavo.resource.util

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTSplashAd

/**
 * 开屏点睛：记住开屏广告和它的视图，广告点睛时把开屏视图缩小到内容区右下角的小窗，
 * 动画结束后通知调用方（调用方再告诉 SDK）。
 */
class SplashClickEyeManager private constructor() {

    /**
     * animationStart receives the duration in milliseconds.
     */
    interface AnimationCallBack {
        fun animationStart(animationTime: Int)
        fun animationEnd()
    }

    private var splashAd: TTSplashAd? = null
    private var splashView: View? = null
    private var decorView: View? = null
    private var supportSplashClickEye = false

    fun setSplashInfo(splashAd: TTSplashAd, splashView: View, decorView: View) {
        this.splashAd = splashAd
        this.splashView = splashView
        this.decorView = decorView
    }

    fun setSupportSplashClickEye(isSupport: Boolean) {
        supportSplashClickEye = isSupport
    }

    fun isSupportSplashClickEye(): Boolean = supportSplashClickEye

    /**
     * Drops the stored references, so the singleton no longer holds the ad or its views.
     */
    fun clearSplashStaticData() {
        splashAd = null
        splashView = null
        decorView = null
    }

    /**
     * 把 splashView 移到 splashViewContainer 最上层原来的位置，再缩放平移到右下角（宽为容器的 1/3）。
     */
    fun startSplashClickEyeAnimation(splashView: View, decorView: ViewGroup, splashViewContainer: ViewGroup,
                                     callBack: AnimationCallBack?) {
        // A container that has not been laid out reports 0, so decorView's size is used instead.
        // The view's own size falls back to the container's size in the same way.
        val containerW = splashViewContainer.width.takeIf { it > 0 } ?: decorView.width
        val containerH = splashViewContainer.height.takeIf { it > 0 } ?: decorView.height
        val startW = splashView.width.takeIf { it > 0 } ?: containerW
        val startH = splashView.height.takeIf { it > 0 } ?: containerH
        val location = IntArray(2)
        val containerLocation = IntArray(2)
        // Both screen positions are read before the view moves, so it can be placed at the same
        // visible spot inside the new parent.
        splashView.getLocationOnScreen(location)
        splashViewContainer.getLocationOnScreen(containerLocation)

        (splashView.parent as? ViewGroup)?.removeView(splashView)
        splashViewContainer.addView(splashView, FrameLayout.LayoutParams(startW, startH))
        // The difference between the two screen positions becomes the view's position in the
        // container. For example, a view at screen y 200 in a container at y 100 gets y 100.
        splashView.x = (location[0] - containerLocation[0]).toFloat()
        splashView.y = (location[1] - containerLocation[1]).toFloat()

        // The scale makes the final width one third of the container. A 1080-wide view in a
        // 1080-wide container gives 360 / 1080 ≈ 0.333.
        val scale = if (startW > 0) containerW / 3f / startW else 1f
        val margin = 16 * splashView.resources.displayMetrics.density
        // With the pivot at the top-left, x and y below place the scaled view's top-left corner.
        // At density 3 the margin is 48, so target x = 1080 - 360 - 48 = 672.
        splashView.pivotX = 0f
        splashView.pivotY = 0f
        splashView.animate()
            .scaleX(scale).scaleY(scale)
            .x(containerW - startW * scale - margin)
            .y(containerH - startH * scale - margin)
            .setDuration(ANIMATION_TIME.toLong())
            .withStartAction { callBack?.animationStart(ANIMATION_TIME) }
            .withEndAction { callBack?.animationEnd() }
            .start()
    }

    companion object {
        /**
         * Duration in milliseconds, shared by the animator and animationStart.
         */
        private const val ANIMATION_TIME = 300
        private val manager by lazy { SplashClickEyeManager() }

        @JvmStatic
        fun getInstance(): SplashClickEyeManager = manager
    }
}
