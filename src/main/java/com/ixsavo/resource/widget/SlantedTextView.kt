/*
 * Draws a diagonal band across one top corner and writes text centred on it, rotated to follow the
 * band; any mode other than MODE_LEFT uses the right corner. Colours, size, band width and corner
 * come from the styleable at construction, and afterwards only the text and the text colour
 * change, each redrawing. Geometry is recomputed from the current size on every draw.
 */
package com.ixsavo.resource.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.ixsavo.common.R
import kotlin.math.sqrt

/**
 * 斜角标签：在左上角（slantedMode=left）或右上角（right，默认）画一条斜带，文字沿斜带居中。
 * slantedLength 是斜带宽度，不设时画成整个角的三角形。
 */
class SlantedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var text: String = ""
        set(value) {
            field = value
            invalidate()
        }

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val path = Path()
    private val slantedLength: Float
    private val mode: Int

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SlantedTextView)
        text = ta.getString(R.styleable.SlantedTextView_slantedText) ?: ""
        textPaint.color = ta.getColor(R.styleable.SlantedTextView_slantedTextColor, Color.WHITE)
        textPaint.textSize = ta.getDimension(R.styleable.SlantedTextView_slantedTextSize, 12 * resources.displayMetrics.scaledDensity)
        bgPaint.color = ta.getColor(R.styleable.SlantedTextView_slantedBackgroundColor, Color.TRANSPARENT)
        slantedLength = ta.getDimension(R.styleable.SlantedTextView_slantedLength, 0f)
        mode = ta.getInt(R.styleable.SlantedTextView_slantedMode, MODE_RIGHT)
        ta.recycle()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        // 外沿离角 outer，内沿离角 inner（沿边量），斜带宽 slantedLength
        val outer = minOf(width, height).toFloat()
        // A band of width L, measured across the diagonal, spans L·√2 along each edge, so inner =
        // outer − L·√2, clamped at 0. For example, a 100-pixel square with L 20 gives inner ≈
        // 71.7, and L 0 fills the whole corner triangle.
        val inner = if (slantedLength > 0) maxOf(0f, outer - slantedLength * sqrt(2f)) else 0f
        val center = (outer + inner) / 2
        path.reset()
        if (mode == MODE_LEFT) {
            path.moveTo(outer, 0f); path.lineTo(inner, 0f); path.lineTo(0f, inner); path.lineTo(0f, outer)
        } else {
            path.moveTo(w - outer, 0f); path.lineTo(w - inner, 0f); path.lineTo(w, inner); path.lineTo(w, outer)
        }
        path.close()
        canvas.drawPath(path, bgPaint)

        // The text sits at the midpoint of the band's centre line, center/2 from each edge; e.g.
        // outer 100 and inner 71.7 give center 85.9, a point 42.9 in from the corner.
        val cx = if (mode == MODE_LEFT) center / 2 else w - center / 2
        val cy = center / 2
        canvas.save()
        // Rotating about that point lays the baseline along the band: −45° for the top-left band
        // and 45° for the top-right one.
        canvas.rotate(if (mode == MODE_LEFT) -45f else 45f, cx, cy)
        val fm = textPaint.fontMetrics
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint)
        canvas.restore()
    }

    companion object {
        const val MODE_LEFT = 0
        const val MODE_RIGHT = 1
    }
}
