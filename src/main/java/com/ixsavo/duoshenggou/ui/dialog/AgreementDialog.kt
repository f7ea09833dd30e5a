/*
 * A dialog with a content text and OK and cancel buttons. Each constructor runs initDialog before
 * looking up views, then sets the content and fixes the window size. The overloads differ in label
 * text, in whether the content is a Spanned, and in whether the width comes from a dimension or
 * from the caller. Either button first calls the optional listener and then dismisses the dialog.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.content.Context
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import com.ixsavo.duoshenggou.extend.eventClick
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.resource.widget.RoundTextView

import io.reactivex.rxjava3.functions.Consumer

class AgreementDialog : BaseDialog {

  private var confirmTipDialogClick: ConfirmTipDialogClick? = null

  constructor(context: Context, content: String) : super(context, R.style.MyAlertDialog) {
    initDialog()
    findViewById<TextView>(R.id.tv_content).text = content
    initShowStyle(mContext!!.resources.getDimensionPixelSize(R.dimen.x640), WRAP_CONTENT)
  }

  /**
   * Delegates to the string constructor, so the content and size are set before the OK label is
   * replaced.
   */
  constructor(context: Context, content: String, okLabel: String) : this(context, content) {
    findViewById<RoundTextView>(R.id.rtv_ok).text = okLabel
  }

  constructor(context: Context, content: Spanned, okLabel: String, cancelLabel: String) : super(context, R.style.MyAlertDialog) {
    initDialog()
    findViewById<TextView>(R.id.tv_content).text = content
    initShowStyle(mContext!!.resources.getDimensionPixelSize(R.dimen.x640), WRAP_CONTENT)
    findViewById<RoundTextView>(R.id.rtv_ok).text = okLabel
    findViewById<RoundTextView>(R.id.rtv_cancel).text = cancelLabel
  }

  /**
   * LinkMovementMethod lets clickable spans in the content respond to taps. The width is used
   * exactly as the caller gives it.
   */
  constructor(context: Context, content: Spanned, width: Int) : super(context, R.style.MyAlertDialog) {
    initDialog()
    findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
    findViewById<TextView>(R.id.tv_content).text = content
    initShowStyle(width, WRAP_CONTENT)
  }

  override fun initViewsAndEvents() {

    findViewById<RoundTextView>(R.id.rtv_cancel).eventClick(Consumer<Unit> {
      confirmTipDialogClick?.cancel()
      dismiss()
    })

    findViewById<RoundTextView>(R.id.rtv_ok).eventClick(Consumer<Unit> {
      confirmTipDialogClick?.confirmTipDialogClick()
      dismiss()
    })
  }

  fun setConfirmTipDialogClick(confirmTipDialogClick: ConfirmTipDialogClick?) {
    this.confirmTipDialogClick = confirmTipDialogClick
  }

  /**
   * Clears the decor view padding so the content fills the width and height set here. Then it
   * writes both values back through the window attributes.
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
    return R.layout.dialog_agreement
  }

  interface ConfirmTipDialogClick {
    fun confirmTipDialogClick()

    /**
     * This has an empty default body, so implementers only need to supply confirmTipDialogClick.
     */
    fun cancel() {}
  }

}
