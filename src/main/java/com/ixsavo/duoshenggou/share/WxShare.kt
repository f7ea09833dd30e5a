/*
 * Stateless helpers for four jobs: drawing a view into a bitmap, writing bitmaps as JPEG files
 * under external storage, sending one image to WeChat through its open SDK, and checking by
 * package name whether an app is installed. A bitmap from getBitmapFromView is usually handed on
 * to saveImageToGallery or sendOneImage. sendOneImage and the install checks read
 * RootApplication.application. isInstalled uses !! on it and throws if it is still null.
 */
package com.ixsavo.duoshenggou.share

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import com.ixsavo.resource.RootApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 微信分享、图片生成与保存，以及各平台 APP 是否安装的判断
 */
object WxShare {

    // 微信开放平台申请的 AppID（源码中未提供，发布前填写）
    private const val WX_APP_ID = ""

    /**
     * 把 View 画成图片：isShown 为 true 时 View 已在界面上布局好，直接绘制；
     * 为 false 时 View 未挂到窗口上，先按屏幕宽度重新测量、布局
     */
    fun getBitmapFromView(view: View, isShown: Boolean, context: Context, callback: (Bitmap) -> Unit) {
        // A view that was never laid out reports 0 width and height, and Bitmap.createBitmap
        // rejects that. The view is therefore measured at exactly the screen width and at most the
        // screen height.
        if (!isShown) {
            val metrics = context.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST)
            )
            // layout applies the measured size, so view.width and view.height below hold real
            // values.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The white fill goes first, so transparent parts of the view come out white in the saved
        // JPEG.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        // callback runs synchronously on the calling thread.
        callback(bitmap)
    }

    /**
     * 保存图片到外部存储的 path（如 /pictures/duoshengguo/xxx.jpg）并通知图库扫描
     */
    fun saveImageToGallery(bitmap: Bitmap, context: Context, path: String): Boolean {
        return try {
            // path is resolved under the external storage root. The result of mkdirs is ignored,
            // so a folder that cannot be created shows up as an exception from FileOutputStream.
            val file = File(Environment.getExternalStorageDirectory(), path)
            file.parentFile?.mkdirs()
            // use closes the stream even if compress throws. Quality 100 keeps the most detail.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            // The media-scanner broadcast makes the new file show in the gallery.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 保存多张图片，callback 返回成功保存的张数
     */
    fun saveImageToGallery(context: Context, bitmaps: List<Bitmap>, callback: (Int) -> Unit) {
        // One timestamp for the whole batch, plus the index, keeps the names apart: <time>_0.jpg,
        // <time>_1.jpg and so on.
        val time = System.currentTimeMillis()
        var count = 0
        bitmaps.forEachIndexed { index, bitmap ->
            if (saveImageToGallery(bitmap, context, "/pictures/duoshengguo/${time}_$index.jpg")) {
                count++
            }
        }
        // callback gets the count of files saved, which is 0 for an empty list. It runs after
        // every write has finished.
        callback(count)
    }

    /**
     * 分享一张图片到微信：type 0 好友，1 朋友圈
     */
    fun sendOneImage(bitmap: Bitmap, type: Int, title: String?, description: String?) {
        val api = WXAPIFactory.createWXAPI(RootApplication.application, WX_APP_ID, false)
        api.registerApp(WX_APP_ID)
        val msg = WXMediaMessage(WXImageObject(bitmap))
        msg.title = title
        msg.description = description
        // 缩略图宽 150px，按原图比例
        val thumb = Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.height / bitmap.width, true)
        val out = ByteArrayOutputStream()
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out)
        // The check keeps the full image from being recycled when createScaledBitmap hands back
        // the source bitmap itself.
        if (thumb != bitmap) thumb.recycle()
        msg.thumbData = out.toByteArray()
        val req = SendMessageToWX.Req()
        // transaction only has to differ between requests, so the current millisecond time is
        // used.
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        // Any type other than 0 is sent to the timeline.
        req.scene = if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        api.sendReq(req)
    }

    fun isInstalledWX(): Boolean = isInstalled("com.tencent.mm")

    fun isInstalledQQ(): Boolean = isInstalled("com.tencent.mobileqq")

    fun isInstalledTB(): Boolean = isInstalled("com.taobao.taobao")

    fun isInstalledTM(): Boolean = isInstalled("com.tmall.wireless")

    fun isInstalledJD(): Boolean = isInstalled("com.jingdong.app.mall")

    fun isInstalledPDD(): Boolean = isInstalled("com.xunmeng.pinduoduo")

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed or not
     * visible to this app. That exception maps to false.
     */
    private fun isInstalled(packageName: String): Boolean {
        return try {
            RootApplication.application!!.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
