/*
 * Shows a prompt that sends the user on to real-name verification. The constructor builds the
 * dialog through initDialog and then sizes its window from the screen metrics of the owning
 * Activity. The single button tells the optional listener and then closes the dialog.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.app.Activity
import android.util.DisplayMetrics
import android.view.WindowManager
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.functions.Consumer

class RealNameDialog(var context: Activity) : BaseDialog(context, R.style.MyAlertDialog) {
    init {
        initDialog()
        initShowStyle()
    }

    /**
     * Optional listener. When it is left null, the button only dismisses the dialog.
     */
    var confirmTipDialogClick: ConfirmTipDialogClick? = null

    interface ConfirmTipDialogClick {
        fun confirmTipDialogClick()
    }


    override fun initViewsAndEvents() {
        eventClick(findViewById<RoundTextView>(R.id.rt_go_to_real_name), Consumer {
            this.confirmTipDialogClick?.confirmTipDialogClick()
            dismiss()
        })
    }

    private fun initShowStyle(width: Int, height: Int) {
        val window = window!!
        //  去除不需要的属性值
        window.decorView.setPadding(0, 0, 0, 0)

        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = width
        lp.height = height

        window.attributes = lp
    }

    private fun initShowStyle() {
        val dm = DisplayMetrics()
        // Screen size is read through the Activity's window manager, which is why this dialog
        // takes an Activity rather than a plain Context.
        val mWindowManager = context.windowManager
        mWindowManager.defaultDisplay.getMetrics(dm)

        val window = window!!

        // 宽度为屏幕宽度的 70%
        val lp: WindowManager.LayoutParams = window.attributes
        // Width is 70% of the screen's pixel width, truncated by toInt; for example, a 1080 px
        // wide screen gives 756 px.
        lp.width = (dm.widthPixels * 0.7).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        window.attributes = lp

    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_real_name
    }

    override fun injectDagger() {
    }
}
