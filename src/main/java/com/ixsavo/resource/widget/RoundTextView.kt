/*
 * A TextView whose rounded background is built by a RoundViewDelegate that reads the layout
 * attributes at construction.
 */
package com.ixsavo.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * 圆角背景的 TextView，背景由 delegate（rv_* 属性或代码）设置。
 */
class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    val delegate = RoundViewDelegate(this, context, attrs)
}
