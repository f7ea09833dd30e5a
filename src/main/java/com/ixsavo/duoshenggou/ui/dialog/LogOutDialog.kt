/*
 * A confirmation dialog with ok and cancel buttons, whose constructors choose its width and
 * optionally its content text or button labels. Cancel only dismisses. Ok first calls the listener
 * set through setConfirmTipDialogClick, then dismisses.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.resource.widget.RoundTextView

import io.reactivex.rxjava3.functions.Consumer

class LogOutDialog : BaseDialog {

    private var confirmTipDialogClick: ConfirmTipDialogClick? = null

    /**
     * The width is the x740 dimension in pixels, and the height wraps the content.
     */
    constructor(context: Context) : super(context, R.style.MyAlertDialog) {
        initDialog()
        initShowStyle(mContext!!.resources.getDimensionPixelSize(R.dimen.x740), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Runs the x740 setup of the primary constructor first, then replaces tv_content's text.
     */
    constructor(context: Context, content: String) : this(context) {
        findViewById<TextView>(R.id.tv_content).text = content
    }

    /**
     * Sets itself up directly with the x640 dimension as width instead of going through the
     * primary constructor, then relabels both buttons.
     */
    constructor(context: Context, okLabel: String, cancelLabel: String) : super(context, R.style.MyAlertDialog) {
        initDialog()
        initShowStyle(mContext!!.resources.getDimensionPixelSize(R.dimen.x640), ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<RoundTextView>(R.id.rtv_ok).text =okLabel
        findViewById<RoundTextView>(R.id.rtv_cancel).text = cancelLabel

    }

    /**
     * The width is used as given, either in pixels or as a LayoutParams constant.
     */
    constructor(context: Context, width: Int) : super(context, R.style.MyAlertDialog) {
        initDialog()
        initShowStyle(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun injectDagger() {

    }

    override fun getContentViewId() = R.layout.dialog_logout

    override fun initViewsAndEvents() {
        eventClick(findViewById<RoundTextView>(R.id.rtv_cancel), Consumer {
            dismiss()
        })
        eventClick(findViewById<RoundTextView>(R.id.rtv_ok), Consumer {
            // The listener runs while the dialog is still showing; with no listener set, ok just
            // dismisses.
            confirmTipDialogClick?.confirmTipDialogClick()
            dismiss()
        })
    }

    /**
     * Passing null removes the listener.
     */
    fun setConfirmTipDialogClick(confirmTipDialogClick:ConfirmTipDialogClick?){
        this.confirmTipDialogClick=confirmTipDialogClick
    }

    private fun initShowStyle(width: Int, height: Int) {
        val dialogWindow: Window = window!!
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = width
        lp.height = height
        dialogWindow.attributes = lp
    }

    interface ConfirmTipDialogClick {
        fun confirmTipDialogClick()
    }

}
