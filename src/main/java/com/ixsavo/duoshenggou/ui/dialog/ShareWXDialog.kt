/*
 * Shows a two-button prompt sized from the activity's display metrics. The open button calls the
 * optional listener and then closes the dialog. The cancel button only closes it. Callers set the
 * public listener property before the user taps; while it is null, the open button just dismisses.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.app.Activity
import android.util.DisplayMetrics
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes an Activity rather than a plain Context because the sizing below reads its windowManager.
 */
class ShareWXDialog(var context: Activity) : BaseDialog(context, R.style.MyAlertDialog) {

    var confirmTipDialogClick: ConfirmTipDialogClick? = null

    init {
        initDialog()
        initShowStyle()
    }

    interface ConfirmTipDialogClick {
        fun confirmTipDialogClick()
    }

    override fun injectDagger() {

    }

    override fun initViewsAndEvents() {
        eventClick(findViewById<RoundTextView>(R.id.rt_open_wx), Consumer {
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            confirmTipDialogClick?.confirmTipDialogClick()
            dismiss()
        })
        eventClick(findViewById<RoundTextView>(R.id.rt_cancel), Consumer { dismiss() })
    }

    private fun initShowStyle(width: Int, height: Int) {
        val dialogWindow = window
        dialogWindow!!.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = width
        lp.height = height
        dialogWindow.attributes = lp
    }

    // Sizes the dialog to 80% of the screen width and 30% of its height
    private fun initShowStyle() {
        val dm = DisplayMetrics()
        context.windowManager.defaultDisplay
            .getMetrics(dm)
        val dialogWindow = window
        val lp = dialogWindow!!.attributes
        // On a 1080x2340 screen this gives 864 by 702 pixels, with toInt truncating any fraction.
        lp.width = (dm.widthPixels * 0.8).toInt()
        lp.height = (dm.heightPixels * 0.3).toInt()
        dialogWindow.attributes = lp
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_share_wx
    }
}
