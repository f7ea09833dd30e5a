/*
 * Asks whether to search for a recommended goods title. A caller fills the title with
 * setRecommendedTitle. The confirm button reads the title back from the same TextView and passes
 * it to the listener, while cancel only closes the dialog. Both width and height wrap the layout.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.content.Context
import android.view.WindowManager
import android.widget.TextView
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.functions.Consumer

class RecommendedSearchDialog(
    context: Context
) :
    BaseDialog(context, R.style.MyAlertDialog) {
    init {
        initDialog()
        initShowStyle(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    var confirmTipDialogClick: ConfirmTipDialogClick? = null

    interface ConfirmTipDialogClick {
        fun confirmTipDialogClick(title: String)
    }

    override fun initViewsAndEvents() {
        eventClick(findViewById<RoundTextView>(R.id.rtv_search_now), Consumer {
            // The title is read from the view when the button is clicked, so the listener receives
            // whatever setRecommendedTitle last wrote there, or the layout's own text if it was
            // never called.
            this.confirmTipDialogClick?.confirmTipDialogClick(findViewById<TextView>(R.id.tv_goods_title).text.toString())
            dismiss()
        })

        eventClick(findViewById<RoundTextView>(R.id.rtv_cancel), Consumer {
            dismiss()
        })
    }

    fun setRecommendedTitle(title: String) {
        findViewById<TextView>(R.id.tv_goods_title).text = title
    }


    private fun initShowStyle(width: Int, height: Int) {
        // Clearing the decor view's padding makes the wrap-content size follow the layout itself.
        val window = window!!
        //  去除不需要的属性值
        window.decorView.setPadding(0, 0, 0, 0)

        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = width
        lp.height = height

        window.attributes = lp
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_recommended_search
    }

    override fun injectDagger() {
    }
}
