/*
 * A prompt dialog showing a shop image, a text and two controls, with a window that wraps its
 * content. Callers pick the image by a source code and set the text after construction. The
 * search-now button notifies the optional listener and then dismisses the dialog. The close icon
 * only dismisses, with no callback.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.content.Context
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView

import com.ixsavo.duoshenggou.extend.eventClick
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.resource.widget.RoundTextView

import io.reactivex.rxjava3.functions.Consumer

class BindingDialog : BaseDialog {

  private var confirmTipDialogClick: ConfirmTipDialogClick? = null

  constructor(context: Context) : super(context, R.style.MyAlertDialog) {
    initDialog()
    initShowStyle(WRAP_CONTENT, WRAP_CONTENT)
  }

  /**
   * Only "jd", "tb" and "pdd" change the image. Any other value leaves the image view as the
   * layout set it.
   */
  fun setBindingSource(source: String) {
    when (source) {
      "jd" -> {
        findViewById<ImageView>(R.id.iv_binding_image).setImageResource(R.mipmap.ic_jd_shop)
      }
      "tb" -> {
        findViewById<ImageView>(R.id.iv_binding_image).setImageResource(R.mipmap.ic_tb_shop)
      }
      "pdd" -> {
        findViewById<ImageView>(R.id.iv_binding_image).setImageResource(R.mipmap.ic_pdd_shop)
      }
    }
  }

  fun setBindingText(bindingText: String) {
    findViewById<TextView>(R.id.tv_binding_text).text = bindingText
  }

  override fun initViewsAndEvents() {

    findViewById<RoundTextView>(R.id.rtv_search_now).eventClick(Consumer<Unit> {
      confirmTipDialogClick?.confirmTipDialogClick()
      dismiss()
    })

    findViewById<ImageView>(R.id.iv_close).eventClick(Consumer<Unit> {
      dismiss()
    })
  }

  fun setConfirmTipDialogClick(confirmTipDialogClick: ConfirmTipDialogClick?) {
    this.confirmTipDialogClick = confirmTipDialogClick
  }

  /**
   * Padding is cleared on the decor view before the wrap-content size is written back to the
   * window attributes.
   */
  private fun initShowStyle(width: Int, height: Int) {
    val window = window
    window!!.decorView.setPadding(0, 0, 0, 0)
    val wl = window.attributes
    wl.width = width
    wl.height = height
    window.attributes = wl
  }

  override fun injectDagger() {
  }

  override fun getContentViewId(): Int {
    return R.layout.dialog_binding
  }

  /**
   * This listener has no cancel method, because closing through the icon calls nothing.
   */
  interface ConfirmTipDialogClick {
    fun confirmTipDialogClick()
  }

}
