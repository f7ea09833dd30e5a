/*
 * Draws the image cropped to a circle whose diameter is the view's shorter side, centred in the
 * view.
 */
package com.ixsavo.resource.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 圆形图片：按视图内切圆裁剪，图片居中铺满。
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {
    private val clipPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt on every draw, so size changes apply; e.g. a 200×100 view gives a
        // circle of radius 50 centred at (100, 50).
        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
