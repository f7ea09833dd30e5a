/*
 * Shows the user's share card: invite code, avatar and a QR code built from the stored invite URL.
 * The card content is filled in injectDagger, and the QR bitmap is encoded off the main thread and
 * then set on it. Save renders the card layout to a bitmap after storage permission is granted and
 * writes it as a timestamped JPEG. The WeChat button renders the same layout and hands the bitmap
 * to WxShare. In both cases the bitmap is recycled once it has been used.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.duoshenggou.mvp.PermissionRequestActivity
import com.ixsavo.duoshenggou.share.WxShare
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.resource.net.scheduler.SchedulerUtils
import com.ixsavo.resource.util.OptionsUtils
import com.ixsavo.resource.util.QRCodeEncoder
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.CircleImageView
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer

class ShareDialog(context: Context) : BaseDialog(context, R.style.MyAlertDialog) {


    init {
        initDialog()
        initShowStyle(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Listener for a bitmap result. In this class it is only stored through the setter and is
     * never invoked.
     */
    private var confirmTipDialogClick: ConfirmTipDialogClick? = null

    fun setConfirmTipDialogClick(confirmTipDialogClick: ConfirmTipDialogClick?) {
        this.confirmTipDialogClick = confirmTipDialogClick
    }

    interface ConfirmTipDialogClick {
        fun confirmTipDialogClick(bitmap: Bitmap)
    }

    override fun injectDagger() {
        findViewById<RoundTextView>(R.id.rt_invite_code).text = String.format("邀请码：%s", Preference.invite_code)

        // Memory and disk caching are both turned off, so the avatar is fetched fresh each time
        // the card is shown.
        Glide.with(mContext!!)
            .load(Preference.avatar)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .apply(OptionsUtils.getOptions())
            .into(findViewById<CircleImageView>(R.id.iv_head))

        // QR encoding runs on the IO scheduler and the result is delivered on the main thread. The
        // subscription goes into mCompositeDisposable along with the dialog's other subscriptions.
        mCompositeDisposable.add(Observable.create(ObservableOnSubscribe<Bitmap?> { emitter ->
            emitter.onNext(
                QRCodeEncoder.syncEncodeQRCode(
                    Preference.invite_url,
                    mContext!!.resources.getDimensionPixelSize(R.dimen.x300)
                )
            )
        }).compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { bitmap ->
                if (bitmap != null) {
                    // If the encoder returns null, the QR image view keeps whatever it showed
                    // before.
                    findViewById<ImageView>(R.id.share_qr_code).setImageBitmap(bitmap)
                }
            })
        )
    }

    override fun initViewsAndEvents() {
        eventClick(findViewById<RoundTextView>(R.id.tv_download_image), Consumer {
            // Saving requires that the dialog was built with a MainActivity as its context,
            // because any other context makes this cast throw a ClassCastException.
            val activity = mContext as MainActivity
            val time = System.currentTimeMillis()
            // The millisecond timestamp gives each save its own file name, so earlier saved images
            // are not overwritten.
            val path = "/pictures/duoshengguo/$time.jpg"

            activity.requestPermission("从相册中保存和读取图片，APP需要获取手机外部存储权限",

                object : PermissionRequestActivity.CallBack {
                    override fun hasPermission() {
                        // The bitmap is recycled right after saving, so it must not be used after
                        // this callback.
                        // The success message is shown from the save callback, only when the image
                        // was written.
                        WxShare.getBitmapFromView(findViewById<LinearLayout>(R.id.ll_share), true, mContext!!) {
                            if (WxShare.saveImageToGallery(it, mContext!!.applicationContext, path)) {
                                showMessage("图片已经成功保存图库")
                            }
                            it.recycle()
                        }
                        // The dialog is dismissed as soon as the capture call returns, whether or
                        // not the save has finished.
                        dismiss()
                    }

                    // If permission is refused, the dialog simply closes without saving.
                    override fun lossPermission() {
                        dismiss()
                    }
                },  Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        })

        eventClick(findViewById<RoundTextView>(R.id.tv_close), Consumer {
            dismiss()
        })

        eventClick(findViewById<RoundTextView>(R.id.tv_share_wx), Consumer {
            // The whole share layout is rendered, so the bitmap includes the invite code, avatar
            // and QR code as they are currently shown.
            WxShare.getBitmapFromView(findViewById<LinearLayout>(R.id.ll_share), true, mContext!!) {
                WxShare.sendOneImage(it, 0, null, null)
                // The bitmap is recycled straight after it is handed to sendOneImage, so it must
                // not be kept or reused after this point.
                it.recycle()
            }

        })

    }


    private fun initShowStyle(width: Int, height: Int) {
        // Clearing the decor view's padding lets the wrap-content window match the share layout
        // exactly.
        val window = window!!
        //  去除不需要的属性值
        window.decorView.setPadding(0, 0, 0, 0)

        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = width
        lp.height = height

        window.attributes = lp
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_share
    }
}
