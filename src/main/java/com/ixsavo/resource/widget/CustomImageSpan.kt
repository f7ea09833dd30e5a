/*
 * Draws an inline drawable either centred on the font's height or at the line top, and leaves
 * every other alignment to ImageSpan's own drawing.
 */
package com.ixsavo.resource.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * 图文混排的图片 span。verticalAlignment：2 与文字居中，3 与行顶对齐，其余（0 底部、1 基线）同 ImageSpan。
 */
class CustomImageSpan(context: Context, @DrawableRes resourceId: Int, verticalAlignment: Int) :
    ImageSpan(context, resourceId, verticalAlignment) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val transY = when (verticalAlignment) {
            ALIGN_FONT_CENTER -> {
                val fm = paint.fontMetricsInt
                // ascent is negative, so (descent + ascent) / 2 is the font's middle relative to
                // the baseline; e.g. y 100, ascent −40, descent 10 gives a middle of 85, and a
                // 20-pixel drawable starts at 75.
                y + (fm.descent + fm.ascent) / 2 - d.bounds.height() / 2
            }
            ALIGN_TOP -> top
            else -> return super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        }
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }

    companion object {
        const val ALIGN_FONT_CENTER = 2
        const val ALIGN_TOP = 3
    }
}
