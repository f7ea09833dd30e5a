/*
 * Edits text while an appended input filter removes Han-script characters from each insertion
 * unless Chinese is enabled, and passes each onTextChanged callback to one optional listener. The
 * flag is read when the filter runs, so toggling it affects only later input, not text already
 * present.
 */
package com.ixsavo.resource.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/**
 * 过滤输入的 EditText：默认滤掉汉字，isSupportChinese(true) 后允许输入汉字；
 * setTextChangedListener 转发文字变化。
 */
class FilterEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    interface TextChangedListener {
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    }

    private var supportChinese = false
    private var textChangedListener: TextChangedListener? = null

    init {
        // 追加在布局已有的过滤器（如 maxLength）之后
        filters = filters + InputFilter { source, start, end, _, _, _ ->
            if (supportChinese) return@InputFilter null
            // Only characters whose script is HAN are dropped; Latin letters, digits and
            // punctuation pass. Returning null keeps the source unchanged; e.g. inserting "a汉b"
            // yields "ab".
            val kept = source.subSequence(start, end).filter { Character.UnicodeScript.of(it.code) != Character.UnicodeScript.HAN }
            if (kept.length == end - start) null else kept
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textChangedListener?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    fun isSupportChinese(support: Boolean) {
        supportChinese = support
    }

    fun setTextChangedListener(listener: TextChangedListener?) {
        textChangedListener = listener
    }
}
