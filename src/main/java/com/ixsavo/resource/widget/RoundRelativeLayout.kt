/*
 * A RelativeLayout whose rounded background is built by a RoundViewDelegate, created during
 * construction from the layout attributes.
 */
package com.ixsavo.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 圆角背景的 RelativeLayout，背景由 delegate（rv_* 属性或代码）设置。
 */
class RoundRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    val delegate = RoundViewDelegate(this, context, attrs)
}
