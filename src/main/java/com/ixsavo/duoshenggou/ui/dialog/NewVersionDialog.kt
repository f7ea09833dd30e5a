/*
 * A new-version prompt that shows the version text and two buttons. Remind-later only dismisses.
 * Update-now dismisses first and then calls the listener set through setConfirmTipDialogClick.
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

class NewVersionDialog(context: Context) : BaseDialog(context, R.style.MyAlertDialog) {

    private var confirmTipDialogClick: ConfirmTipDialogClick? = null

    init {
        initDialog()
        initShowStyle(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }


    fun setNewVersion(newVersion: String) {
        // Prefixes the given version, so "1.2" shows as "新版本V1.2".
        findViewById<TextView>(R.id.tv_new_version).setText(String.format("新版本V%s", newVersion))
    }

    override fun injectDagger() {

    }

    override fun getContentViewId() = R.layout.dialog_new_version

    override fun initViewsAndEvents() {

        eventClick(findViewById<RoundTextView>(R.id.tv_remind_later), Consumer {
            dismiss()
        })
        eventClick(findViewById<RoundTextView>(R.id.tv_update_now), Consumer {
            // The dismiss comes before the listener, so anything the listener shows appears after
            // this dialog was dismissed; with no listener, this button only dismisses.
            dismiss()
            confirmTipDialogClick?.confirmTipDialogClick()

        })
    }

    fun setConfirmTipDialogClick(confirmTipDialogClick:ConfirmTipDialogClick?){
        this.confirmTipDialogClick=confirmTipDialogClick
    }

    /**
     * Clears the decor padding and writes both sizes back to the window attributes; window!!
     * throws if the dialog has no window.
     */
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
