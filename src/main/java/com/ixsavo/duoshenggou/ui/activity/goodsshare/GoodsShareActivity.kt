/*
 * Builds a product share screen from the launch bundle: an editable share text, and an off-screen
 * poster with a QR code that becomes the first selectable image in a horizontal strip. initData
 * reads the bundle, fills the text and wires the two share buttons. initView then binds the strip,
 * renders the poster, and wires saving and copying. Both methods use the one imageInfos list,
 * which the adapter, the preview dialog and onDestroy also hold. initView dereferences imageInfos
 * with !!, so it needs initData to have run first.
 */
package com.ixsavo.duoshenggou.ui.activity.goodsshare

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ixsavo.duoshenggou.extend.eventClick
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.bean.ImageInfo
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.mvp.PermissionRequestActivity
import com.ixsavo.duoshenggou.share.WxShare
import com.ixsavo.duoshenggou.task.MyTask
import com.ixsavo.duoshenggou.ui.adapter.ImageCheckAdapter
import com.ixsavo.duoshenggou.ui.dialog.ShareWXDialog
import com.ixsavo.duoshenggou.ui.dialog.ShowImageDialog
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.net.scheduler.SchedulerUtils
import com.ixsavo.resource.util.QRCodeEncoder
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.CustomImageSpan
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_goods_share.*

class GoodsShareActivity : BaseMvpActivity<GoodsShareContract.View, GoodsSharePresent>(), GoodsShareContract.View {
    // Entries of the image strip. After the poster renders, index 0 is the poster (no URL,
    // checked, bitmap set). URL entries follow, unchecked and without bitmaps until showImageInfo
    // loads them.
    var imageInfos: ArrayList<ImageInfo>? = null
    private var imageCheckAdapter: ImageCheckAdapter? = null
    var goodsTitle: String? = null
    var goodsType: String? = null
    // Image URLs from the bundle. The first one is drawn into the poster, and every one becomes a
    // selectable entry after it.
    var images: ArrayList<String>? = null
    // Encoded into the poster's QR code. When this is null or empty, Preference.invite_code is
    // encoded instead.
    private var shareUrl: String?=null
    var shareWXDialog: ShareWXDialog? = null
    // Formatted with StringUtil.formatDouble both for the commission line and for the bonus slot
    // of either share template.
    private var bonus: Double? = null
    private var source:String?=null
    // Link code: the last line of both share templates and the text the copy-code button puts on
    // the clipboard.
    private var strCode:String?=null
    // Used whole in the share text and split at its dot for the poster's price views. Like
    // original_price, it is dereferenced with !! in initData, so the bundle must carry it.
    private var post_coupon_price:String?=null
    private var original_price:String?=null
    private var coupon_amount:String?=null
    // Created on the first preview tap and reused afterwards; it is built over the same imageInfos
    // list.
    private var showImageDialog: ShowImageDialog? = null
    // shareTextWithInviteCode takes six arguments, in order: title, original price, discounted
    // price, bonus, invite code and link code. shareTextWithoutInviteCode drops the invite code and
    // takes five. The argument lists below must follow the same order.
    private val shareTextWithInviteCode = "<font color='#484848'>%s</font><br /> <font color='#707070'>【原价】%s 元</font> <br /> <font color='#707070'>【折扣价】%s 元 </font><br /> <font color='#707070'>【下载多省购再省】%s元  </font><br /> <font color='#707070'>【邀请码】 %s   </font><br /> <font color='#707070'> --------------</font><br /> <font color='#707070'>%s</font>"
    private val shareTextWithoutInviteCode = "<font color='#484848'>%s</font><br /> <font color='#707070'>【原价】%s元</font> <br /> <font color='#707070'>【折扣价】%s 元 </font><br /> <font color='#707070'>【下载多省购再省】%s 元  </font><br /> <font color='#707070'> --------------</font><br /> <font color='#707070'>%s</font>"

    // Every read goes through getBundle()!!, so this throws if the activity was started without
    // extras.
    override fun initData() {
        setTitle(getString(R.string.goods_share))
        setDeepStatusBar(true, this)
        images = getBundle()!!.getStringArrayList("images")
        goodsTitle = getBundle()!!.getString("goodsTitle")
        goodsType = getBundle()!!.getString("goodsType")
        source = getBundle()!!.getString("source")
        strCode = getBundle()!!.getString("strCode")
        shareUrl=getBundle()!!.getString("shareUrl")
        bonus = getBundle()!!.getDouble("bonus")
        post_coupon_price = getBundle()!!.getString("post_coupon_price")
        original_price = getBundle()!!.getString("original_price")
        coupon_amount = getBundle()!!.getString("coupon_amount")
        imageInfos = ArrayList()
        if (bonus != null) {
            tv_your_commission.text = String.format("您的佣金预计为：￥%s", StringUtil.formatDouble(bonus!!))
        }

        edit_adv_text.isSupportChinese(true)
        // The field starts with the invite-code version. The listener below rebuilds the whole
        // text from the fields on each toggle, so any manual edits are lost when the box is
        // toggled.
        edit_adv_text.setText(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(String.format(shareTextWithInviteCode, goodsTitle, original_price!!, post_coupon_price!!,
                    StringUtil.formatDouble(bonus!!), Preference.invite_code, strCode), Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(String.format(shareTextWithInviteCode, goodsTitle, original_price!!, post_coupon_price!!,
                    StringUtil.formatDouble(bonus!!), Preference.invite_code, strCode))
            }
        )
        //勾选时文案带上邀请码，取消勾选时去掉邀请码
        check_invitation_code.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                edit_adv_text.setText(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(String.format(shareTextWithInviteCode, goodsTitle, original_price!!, post_coupon_price!!,
                            StringUtil.formatDouble(bonus!!), Preference.invite_code, strCode), Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(String.format(shareTextWithInviteCode, goodsTitle, original_price!!, post_coupon_price!!,
                            StringUtil.formatDouble(bonus!!), Preference.invite_code, strCode))
                    }
                )
            } else {
                edit_adv_text.setText(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(String.format(shareTextWithoutInviteCode, goodsTitle, original_price!!, post_coupon_price!!,
                            StringUtil.formatDouble(bonus!!), strCode), Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(String.format(shareTextWithoutInviteCode, goodsTitle, original_price!!, post_coupon_price!!,
                            StringUtil.formatDouble(bonus!!), strCode))
                    }
                )
            }
        }
        tv_share_friend.eventClick {
            //分享微信好友
            if (!WxShare.isInstalledWX()) {
                showMessage("未安装微信")
                return@eventClick
            } else {
                // Collects only entries that are both checked and already loaded. A checked entry
                // whose Glide load has not finished yet is not counted.
                val bitmaps=ArrayList<Bitmap>()
                imageInfos!!.forEach {
                    if (it.check && it.bitmap != null) {
                        bitmaps.add(it.bitmap!!)
                    }
                }
                // Only a single image can be sent. The text is copied to the clipboard first and
                // is also passed to sendOneImage with the title. Two or more images, or none, just
                // show a message.
                if (bitmaps.size==1) {
                    StringUtil.copyToClipboard(applicationContext, edit_adv_text.editableText.toString())
                    WxShare.sendOneImage(bitmaps[0], 0, goodsTitle, edit_adv_text.editableText.toString())
                    // The task ids task_share_friend and task_share_weChat_moments below distinguish a
                    // friend share from a moments share. A task is reported only when a share was
                    // sent.
                    MyTask.doTask(MyTask.task_share_friend)
                } else if (bitmaps.size>1) {
                    showMessage("暂时不支持多张图片分享")
                }else{
                    showMessage("至少选择一张图片")
                }
            }
        }

        tv_share_weChat_moments.eventClick {
            //分享朋友圈
            if (!WxShare.isInstalledWX()) {
                showMessage("未安装微信")
                return@eventClick
            } else {
                val bitmaps=ArrayList<Bitmap>()
                imageInfos!!.forEach {
                    if (it.check && it.bitmap != null) {
                        bitmaps.add(it.bitmap!!)
                    }
                }
                // Same gate as the friend button in a different order: none, one, or many. The
                // send differs only in the second argument to sendOneImage and in the task id.
                if (bitmaps.size>0) {
                    if (bitmaps.size==1) {
                        StringUtil.copyToClipboard(applicationContext, edit_adv_text.editableText.toString())
                        WxShare.sendOneImage(bitmaps[0], 1, goodsTitle, edit_adv_text.editableText.toString())
                        MyTask.doTask(MyTask.task_share_weChat_moments)
                    } else {
                        showMessage("暂时不支持多张图片分享")
                    }
                }else{
                    showMessage("至少选择一张图片")
                }
            }
        }
        // Sources "pdd" and "jd" relabel the copy-code button as copy-link. Any other source keeps
        // the label from the layout.
        when (source) {
            "pdd" -> {
                rv_copy_code.text = "复制链接"
            }
            "jd" -> {
                rv_copy_code.text = "复制链接"
            }

            else -> {
            }
        }
    }

    override fun initView() {
        rc_images.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter gets the same list object as imageInfos, so later additions to the list are
        // what it displays once replaceAll is called.
        imageCheckAdapter = ImageCheckAdapter(applicationContext, imageInfos!!, R.layout.item_goods_image_check)
        imageCheckAdapter!!.onClickItemListener = object : ImageCheckAdapter.OnClickItemListener {
            // Recounts checked, loaded entries for the save label. For example, a checked poster
            // plus one checked loaded URL image among five entries gives "保存图片(2/5)".
            override fun onImageClickItem() {
                var checkedCount=0
                imageInfos!!.forEach {
                    if (it.check&&it.bitmap!=null){
                        checkedCount++
                    }
                }
                rv_save_image.text = String.format("保存图片(%s/%s)", checkedCount,imageInfos!!.size)
            }

            // The dialog is created once, then moved to the tapped position before each show.
            override fun onClickItem(position: Int) {
                initShowImageDialog()
                showImageDialog?.setListData(position)
                showImageDialog?.show()
            }

        }
        rc_images.adapter = imageCheckAdapter

        // The poster view is inflated without a parent and never attached. It is measured at
        // exactly the screen width and at most the screen height. The layout after measure sets
        // its final bounds so getBitmapFromView can draw it.
        val shareView =  LayoutInflater.from(this).inflate(R.layout.view_show_iamge_edit, null)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay
            .getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        shareView.layout(0, 0, width, height)
        shareView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        shareView.layout(0, 0, shareView.measuredWidth, shareView.measuredHeight)

        val tv_goods_price = shareView.findViewById<TextView>(R.id.tv_goods_price)
        val tv_goods_price_1 = shareView.findViewById<TextView>(R.id.tv_goods_price_1)
        val iv_goods_image = shareView.findViewById<ImageView>(R.id.iv_goods_image)
        val iv_qr_code = shareView.findViewById<ImageView>(R.id.iv_qr_code)
        val rt_invitation_code = shareView.findViewById<TextView>(R.id.rt_invitation_code)
        val tv_goods_title = shareView.findViewById<TextView>(R.id.tv_goods_title)
        val tv_original_price = shareView.findViewById<TextView>(R.id.tv_original_price)
        val tv_coupon_value = shareView.findViewById<TextView>(R.id.tv_coupon_value)

        // "19.90" splits into "19" and "90", shown as a big "19" followed by ".90". A price with
        // no dot ("20") or with two dots gives a size other than two, so both price views keep
        // their layout text.
        if (post_coupon_price!=null){
            val postCouponPrice=post_coupon_price
            val split = postCouponPrice!!.split(".")
            if (split.size==2){
                val spanned=if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(String.format("￥<font><big>%s</big>.%s</font>",split[0],split[1]), Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(String.format("￥<font><big>%s</big>.%s</font>",split[0],split[1]))
                }
                tv_goods_price.text=spanned
                tv_goods_price_1.text=spanned
            }
        }
        if (original_price!=null){
           tv_original_price.text= String.format("￥%s", original_price)
            // The strike-through flag is ORed into the existing paint flags so the other flags
            // stay set.
            tv_original_price.paint.flags = tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The coupon view is hidden when the amount is null or empty.
        if (!TextUtils.isEmpty(coupon_amount)) {
            tv_coupon_value.text=coupon_amount
        } else {
            tv_coupon_value.visibility=View.GONE
        }
        // The QR bitmap is encoded with a size taken from R.dimen.y450 inside Observable.create,
        // and the subscriber then sets views. The emitter calls onNext once and never onComplete.
        // If mCompositeDisposable is null, the subscription is not tracked.
        mCompositeDisposable?.add(Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            emitter.onNext(QRCodeEncoder.syncEncodeQRCode(if (TextUtils.isEmpty(shareUrl)) Preference.invite_code else shareUrl, resources.getDimensionPixelSize(R.dimen.y450)))
        }).compose(SchedulerUtils.ioToMain()).subscribe(Consumer { bitmap ->
            if (bitmap != null) {
                iv_qr_code.setImageBitmap(bitmap)
            }
            // The whole poster chain depends on at least one URL. With none, imageInfos stays
            // empty and the strip and save label are never filled.
            if (images != null && images!!.size != 0) {
                // onResourceReady returns true, which tells Glide the listener has handled the
                // result, so Glide does not set it on the into() target. That is why the drawable
                // is set by hand.
                Glide.with(applicationContext).load(images!![0]).listener(object : RequestListener<Drawable> {
                    // Returning false leaves failure handling to Glide. The poster is then never
                    // rendered, so imageInfos stays empty.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        logD("onLoadFailed")
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        logD("onResourceReady")
                        iv_goods_image.setImageDrawable(resource)
                        rt_invitation_code.text = String.format("邀请码：%s", Preference.invite_code)
                        // A null goodsType also skips the poster and the strip entirely.
                        if (goodsType != null) {
                            val spanString = SpannableString(goodsType)
                            // The badge is chosen by comparing goodsType with three string
                            // resources. Any other value, including an unknown one, gets
                            // ic_tb_text.
                            var imageId = -1
                            if (goodsType == getString(R.string.JD)) {
                                imageId = R.mipmap.ic_jd_text
                            } else if (goodsType == getString(R.string.tm)) {
                                imageId = R.mipmap.ic_tm_text
                            } else if (goodsType == getString(R.string.PDD)) {
                                imageId = R.mipmap.ic_pdd_text
                            } else {
                                imageId = R.mipmap.ic_tb_text
                            }
                            // The span covers all of goodsType, so the type word is drawn as the
                            // icon. The title is appended after it with a leading space.
                            spanString.setSpan(CustomImageSpan(applicationContext, imageId, CustomImageSpan.ALIGN_TOP), 0, goodsType!!.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                              tv_goods_title.append(spanString)
                              tv_goods_title.append(" $goodsTitle")
                            logD("   " + tv_goods_title.text.toString())
                            //把分享海报转成图片，作为第一张图片
                            WxShare.getBitmapFromView(shareView, false, this@GoodsShareActivity) { bitmap ->
                                imageInfos!!.add(ImageInfo(null, true, bitmap))
                                // URL entries are added unchecked and with no bitmap. The label
                                // counts only the poster, so three URLs give "保存图片(1/4)".
                                images?.forEach {
                                    imageInfos!!.add(ImageInfo(it, false))
                                }
                                rv_save_image.text = String.format("保存图片(%s/%s)", 1,imageInfos!!.size)
                                showImageInfo(imageInfos!!)
                            }
                        }
                        return true
                    }
                }).into(iv_goods_image)
            }
        }))
        // Needs both storage permissions. The share text is copied before saving, and only
        // checked, loaded, unrecycled bitmaps are written.
        rv_save_image.eventClick {
            requestPermission("从相册中保存和读取图片，APP需要获取手机外部存储权限",object : PermissionRequestActivity.CallBack{
                override fun hasPermission() {
                    StringUtil.copyToClipboard(applicationContext, edit_adv_text.editableText.toString())
                    //存储图片
                    val bitmaps=ArrayList<Bitmap>()
                    imageInfos!!.forEach {
                        if (it.check&&it.bitmap!=null&&!it.bitmap!!.isRecycled) {
                            bitmaps.add(it.bitmap!!)
                        }
                    }
                    if (bitmaps.size==0) {
                        showMessage("至少选择一张图片")
                        return
                    }
                    // The open-app dialog is shown only when the callback reports as many saved
                    // images as were requested. A partial save shows nothing.
                    WxShare.saveImageToGallery(applicationContext, bitmaps) { imageSize ->
                        if (imageSize == bitmaps.size) {
                            initShareWXDialog()
                            if (shareWXDialog != null) {
                                shareWXDialog!!.show()
                            }
                        }
                    }
                }

                override fun lossPermission() {
                    showMessage("授权没有成功")

                }
            },Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Copies whatever the field holds now, including any manual edits.
        rv_copy_text.eventClick {
            StringUtil.copyToClipboard(applicationContext, edit_adv_text.editableText.toString())
            showMessage("文案已经复制")
        }
        rv_copy_code.eventClick {
            StringUtil.copyToClipboard(applicationContext,strCode)
            showMessage("复制成功")
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_goods_share
    }

    override fun attachPresenter(): GoodsSharePresent {
        return GoodsSharePresent()
    }

    override fun start() {}
    // Creates the dialog only once. Its confirm action opens the chat app's launcher activity by
    // explicit component, with FLAG_ACTIVITY_NEW_TASK, and re-checks that the app is installed
    // first.
    fun initShareWXDialog() {
        if (shareWXDialog != null) {
            return
        }
        shareWXDialog = ShareWXDialog(this)
        if (shareWXDialog != null) {
            shareWXDialog!!.confirmTipDialogClick = object : ShareWXDialog.ConfirmTipDialogClick {
                override fun confirmTipDialogClick(){
                    if (!WxShare.isInstalledWX()) {
                        showMessage("未安装微信")
                    }else{
                        val intent = Intent()
                        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                        intent.action = Intent.ACTION_MAIN
                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = cmp
                        startActivity(intent)
                    }
                }

            }
        }
    }

    // Reuses the existing dialog, so later changes to imageInfos reach it through the shared list.
    private fun initShowImageDialog() {
        if (showImageDialog != null) {
            return
        }
        showImageDialog = ShowImageDialog(imageInfos!!, this)
    }



    // Starts an asynchronous Glide bitmap load for each entry with no bitmap or a recycled one,
    // then hands the list to the adapter at once. Bitmaps are therefore attached to entries after
    // replaceAll runs, and the share, save and count code skips entries still loading.
    fun showImageInfo(infos: ArrayList<ImageInfo>) {
        infos.forEach { info ->
            if (info.bitmap == null || info.bitmap!!.isRecycled) {
                Glide.with(applicationContext).asBitmap().load(info.image).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // If the entry holds a recycled bitmap, that bitmap is released and
                        // dropped before the new resource is stored.
                        if (info.bitmap != null) {
                            info.bitmap!!.recycle()
                            info.bitmap = null
                        }
                        info.bitmap = resource
                    }

                    // Nothing is done on clear, so the entry keeps the Bitmap reference it
                    // received.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
            }
        }
        if (imageCheckAdapter != null) {
            imageCheckAdapter!!.replaceAll(infos)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        logD("清除 数据111")
        // Only the generated poster (the entry without an image URL) is recycled; the other
        // bitmaps belong to Glide's cache. The list is then cleared so the adapter and dialog
        // drop their references.
        if (imageInfos != null && imageInfos!!.size > 0) {
            imageInfos!!.forEach {
                if (it.image==null&&it.bitmap!=null&&!it.bitmap!!.isRecycled) {
                    it.bitmap?.recycle()
                }
            }
            imageInfos?.clear()
        }
        logD("清除 数据222")
    }
}
