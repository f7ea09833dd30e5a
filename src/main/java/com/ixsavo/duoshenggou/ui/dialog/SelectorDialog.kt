/*
 * Presents a titled choice between two options as a full-width panel pinned to the bottom of the
 * screen. Callers fill the title and the two labels with setContent and register a SelectListener.
 * The first option reports position 1 and the second reports position 2, and each choice then
 * closes the dialog; cancel only closes it.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * @Desc 一组选择对话框
 */
class SelectorDialog(context: Context, themeResId: Int = R.style.MyAlertDialog) :
    BaseDialog(context, themeResId) {

    var selectListener: SelectListener? = null

    private fun initSet() {
        val window = window!!
        //  去除不需要的属性值
        window.decorView.setPadding(0, 0, 0, 0)
        // The window's current attributes object is modified in place and then assigned back, so
        // the window picks up the new width, height and gravity.
        window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // Full width with bottom gravity makes the dialog sit as a sheet along the bottom
            // edge.
            gravity = Gravity.BOTTOM
        }.let {
            window.attributes =  it
        }
    }

    init {
        initDialog()
        initSet()
    }

    /**
     * The arguments map in order to the labels whose clicks report positions 1 and 2 to the
     * listener.
     */
    fun setContent(title: String, select1: String, select2: String){
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_one).text = select1
        findViewById<TextView>(R.id.tv_two).text = select2
    }

    override fun getContentViewId(): Int {
        return R.layout.select_dialog_layout
    }

    override fun initViewsAndEvents() {
        eventClick(findViewById<TextView>(R.id.tv_cancle), Consumer {
            dismiss()
        })

        eventClick(findViewById<TextView>(R.id.tv_one), Consumer {
            // Positions are one-based: the first option reports 1, not 0.
            selectListener?.selectPosition(1)
            dismiss()
        })

        eventClick(findViewById<TextView>(R.id.tv_two), Consumer {
            selectListener?.selectPosition(2)
            dismiss()
        })
    }

    override fun injectDagger() {

    }

    /**
     * Receives the one-based index of the chosen option. It is not called when the user cancels.
     */
    interface SelectListener {
        fun selectPosition(position: Int)
    }
}
