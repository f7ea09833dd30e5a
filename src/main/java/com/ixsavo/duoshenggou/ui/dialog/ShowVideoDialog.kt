/*
 * Asks the user to confirm with ok and cancel buttons, and lets them toggle a show-tip flag stored
 * in Preference. The ok button calls the optional listener registered through
 * setConfirmTipDialogClick and then dismisses the dialog. Cancel only dismisses it. The checkbox
 * image is set from Preference when the views are set up and swapped on every tap, so the image
 * and the stored flag stay in step.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.functions.Consumer

class ShowVideoDialog(context: Context) : BaseDialog(context, R.style.MyAlertDialog) {

    private var confirmTipDialogClick: ConfirmTipDialogClick? = null

    init {
        initDialog()
        // The height follows the layout while the width is the x980 dimension.
        initShowStyle(mContext!!.resources.getDimensionPixelSize(R.dimen.x980), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    interface ConfirmTipDialogClick {
        fun confirmTipDialogClick()
    }

    fun setConfirmTipDialogClick(confirmTipDialogClick: ConfirmTipDialogClick?) {
        this.confirmTipDialogClick = confirmTipDialogClick
    }

    override fun injectDagger() {

    }

    override fun initViewsAndEvents() {
        eventClick(findViewById<RoundTextView>(R.id.rtv_cancel), Consumer { dismiss() })
        eventClick(findViewById<RoundTextView>(R.id.rtv_ok), Consumer {
            confirmTipDialogClick?.confirmTipDialogClick()
            dismiss()
        })

        // Toggles the stored "show tip" flag and its checkbox image
        findViewById<LinearLayout>(R.id.check_tip).setOnClickListener {
            // The if expression both swaps the image and yields the new value, so the flag is
            // written once per tap. A true flag becomes false with the empty box, and a false flag
            // becomes true with the checked box.
            Preference.isShowTip = if (Preference.isShowTip) {
                findViewById<ImageView>(R.id.iv_check_tip).setImageResource(R.mipmap.ic_agreement_not_check)
                false
            } else {
                findViewById<ImageView>(R.id.iv_check_tip).setImageResource(R.mipmap.ic_agreement_check)
                true
            }
        }

        // Sets the starting image from the stored value, so a dialog opened after an earlier
        // toggle shows that choice.
        findViewById<ImageView>(R.id.iv_check_tip).setImageResource(if (Preference.isShowTip) R.mipmap.ic_agreement_check else R.mipmap.ic_agreement_not_check)
    }

    private fun initShowStyle(width: Int, height: Int) {
        val dialogWindow = window
        dialogWindow!!.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = width // 宽度
        lp.height = height // 高度
        dialogWindow.attributes = lp
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_show_video
    }
}
