/*
 * A wrap-content dialog with one clickable row and a count label. Tapping the row notifies the
 * registered listener, if there is one, and then always dismisses the dialog. The caller fills the
 * label through setCount and registers the listener through setConfirmTipDialogClick.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.content.Context
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog

import io.reactivex.rxjava3.functions.Consumer

class VideoTaskDialog : BaseDialog {
    private var confirmTipDialogClick: ConfirmTipDialogClick? = null

    constructor(context: Context) : super(context, R.style.MyAlertDialog) {
        initDialog()
        initShowStyle(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun injectDagger() {}

    override fun initViewsAndEvents() {
        var rlTaskVideo=findViewById<LinearLayout>(R.id.rl_task_video)
        // The listener runs before dismiss, so it sees the dialog still showing.
        eventClick(rlTaskVideo, Consumer {
            if(confirmTipDialogClick!=null){
                confirmTipDialogClick!!.confirmTipDialogClick()
            }
            dismiss()
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_video_task
    }

    fun setConfirmTipDialogClick(confirmTipDialogClick: ConfirmTipDialogClick?) {
        this.confirmTipDialogClick = confirmTipDialogClick
    }

    /**
     * The string is shown as given, without any parsing or formatting.
     */
    fun setCount(count: String) {
        val view = findViewById<TextView>(R.id.tv_get_number)
        view.setText(count)
    }

    interface ConfirmTipDialogClick {
        fun confirmTipDialogClick()
    }

    /**
     * 显示
     */
    private fun initShowStyle(width: Int, height: Int) {
        val window = window
        // Clearing the decor padding keeps the wrap-content size from gaining extra window insets.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.width = width
        attributes.height = height
        window.attributes = attributes
    }
}
