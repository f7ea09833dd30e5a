/*
 * Gives a LinearLayout a card look: a white rounded background only when the layout set none, plus
 * an elevation set in every case.
 */
package com.ixsavo.resource.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 带阴影的卡片式 LinearLayout：布局没给背景时用白色圆角背景，靠 elevation 投影。
 */
class ShadowLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        val density = resources.displayMetrics.density
        if (background == null) {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                // Sizes scale by density; e.g. at density 3 the radius is 24 px and the elevation
                // 12 px.
                cornerRadius = 8 * density
            }
        }
        elevation = 4 * density
    }
}
