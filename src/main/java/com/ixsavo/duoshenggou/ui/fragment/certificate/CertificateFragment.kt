/*
 * Shows a web page inside an AgentWeb view, loaded with the stored API token minus its "Bearer "
 * prefix, and keeps that view in step with the fragment's visibility. lazyLoad builds the web view
 * through loadUrl. loadUrl also attaches a JavaScript bridge and a long-press handler. That
 * handler can download a pressed image on a worker thread and write it as a JPEG to the public
 * DCIM folder. onResume, onPause and onHiddenChanged all route through onVisibleChanged, which
 * pauses or resumes the web view and reloads the page when the stored token has changed. File
 * picks asked for by the page are held as callbacks until the host activity passes its result to
 * onResult.
 */
package com.ixsavo.duoshenggou.ui.fragment.certificate

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.Toast

import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.luck.picture.lib.thread.PictureThreadUtils
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.js.JsInterAction
import com.ixsavo.duoshenggou.mvp.BaseMvpFragment
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.util.prefence.Preference
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import kotlinx.android.synthetic.main.fragment_certificate.*

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * initView casts the host activity to MainActivity. The JS bridge, the save dialog and the file
 * chooser all use that reference, so the fragment must be hosted by MainActivity.
 */
class CertificateFragment : BaseMvpFragment<CertificateContract.View, CertificatePresent>(true) {

    /**
     * Null until lazyLoad runs loadUrl. The lifecycle and back methods check it, so they do
     * nothing before the page exists.
     */
    internal var mAgentWeb: AgentWeb? = null
    internal var mainActivity: MainActivity? = null
    /**
     * Token behind the page currently loaded. It stays null before lazyLoad, so onVisibleChanged
     * cannot trigger a reload before the first load.
     */
    private var token: String? = null
    /**
     * Base page address. The raw token is appended to it, and its scheme and host also decide
     * which origins onPermissionRequest grants.
     */
    private val url = "https://www.shop-portal.example/duozhuan/index.html?token="

    override fun getLayoutId(): Int {
        return R.layout.fragment_certificate
    }

    /**
     * Only the part after "Bearer " goes into the query, so a stored "Bearer abc" loads the base
     * address followed by "abc". token keeps the full prefixed value, which is what
     * onVisibleChanged compares.
     */
    override fun lazyLoad() {
        val webView = ll_web_view
        loadUrl(webView, url + Preference.api_token.replace("Bearer ", ""))
        token = Preference.api_token
    }

    override fun initView() {
        initRefreshLayout()
        mainActivity = activity as MainActivity
    }

    override fun attachPresenter(): CertificatePresent {
        return CertificatePresent()
    }

    /**
     * Builds the AgentWeb instance filling the given layout, with strict security checks, a custom
     * error page layout, no hand-off to other apps and unknown schemes intercepted, then starts
     * loading url.
     */
    private fun loadUrl(linearLayout: LinearLayout, url: String) {
        // the token part of the url is left out of the log
        ("url-->" + this.url).logD()
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(linearLayout, -1, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件。
            .useDefaultIndicator(0, 0)// 使用默认进度条
            .setWebViewClient(mWebViewClient)
            .setWebChromeClient(mWebChromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//DefaultWebClient.OpenOtherPageWays.DISALLOW ： 表示不打开其他应用。
            .interceptUnkownUrl() // 拦截找不到相关页面的Url
            .createAgentWeb()
            .ready()
            .go(url)

        // Relies on the instance just returned by go(), so this must run after the builder chain
        // above.
        mAgentWeb!!.webCreator.webView.overScrollMode = View.OVER_SCROLL_NEVER
        if (mAgentWeb != null && mAgentWeb!!.webCreator != null && mAgentWeb!!.webCreator.webView != null) {
            // Exposes JsInterAction to page scripts under the name "android", bound to the host
            // MainActivity, so initView must already have set mainActivity.
            mAgentWeb!!.webCreator.webView.addJavascriptInterface(
                JsInterAction(mainActivity!!),
                "android"
            )
        }
        if (mAgentWeb != null && mAgentWeb!!.webCreator != null && mAgentWeb!!.webCreator.webView != null) {
            // Returns false for anything that is not an image or an image link, so the web view's
            // default long-press still runs. For images it consumes the event and offers a
            // two-item save/cancel menu.
            mAgentWeb!!.webCreator.webView.setOnLongClickListener(object: View.OnLongClickListener{
                override fun onLongClick(v: View?): Boolean {

                    val webView = mAgentWeb?.webCreator?.webView
                    val hitTestResult: WebView.HitTestResult? = webView?.let { webView.hitTestResult }
                    if (hitTestResult == null || hitTestResult.type != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                        return false
                    val builder = AlertDialog.Builder(mainActivity)
                    builder.setItems(arrayOf<CharSequence>("保存图片", "取消"), DialogInterface.OnClickListener { dialog, which ->
                        val pic = hitTestResult?.extra
                        // which is the item index: 0 is the save entry, and 1 (cancel) only closes
                        // the dialog. For image hit results, extra holds the image source address.
                        if (which == 0) {
                            // 获取图片并保存到本地
                            if (mainActivity!!.checkPer()) {
                                // The download runs on a new thread because saveImage opens a
                                // network connection, which Android refuses on the main thread. It
                                // is started only when checkPer reports the needed permissions.
                                val thread = Thread(Runnable { saveImage(pic!!) })
                                thread.start()
                            }else{
                                showMessage("请先授必要权限")
                            }
                        }
                    })
                    builder.show()
                    return true
                }

            })
        }

    }

    /**
     * Runs off the main thread, so toasts are posted back with runOnUiThread. The name is "SXS_"
     * plus a timestamp down to the second plus ".jpg", so two saves within the same second share a
     * name and the second overwrites the first.
     */
    internal fun saveImage(data: String) {
        try {
            val bitmap = url2bitmap(data)
            if (bitmap != null) {
                val format = SimpleDateFormat("SXS_yyyyMMddHHmmss", Locale.getDefault())
                save2Album(bitmap, format.format(Date()) + ".jpg")
            } else {
                PictureThreadUtils.runOnUiThread { Toast.makeText(mainActivity, "保存失败", Toast.LENGTH_SHORT).show() }
            }
        } catch (e: Exception) {
            PictureThreadUtils.runOnUiThread { Toast.makeText(mainActivity, "保存失败", Toast.LENGTH_SHORT).show() }
            e.printStackTrace()
        }

    }

    /**
     * Returns null when the connection or read throws. decodeStream also gives null for data it
     * cannot decode, which saveImage reports as a failed save.
     */
    private fun url2bitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val imageUrl = URL(url)
            val conn = imageUrl.openConnection() as HttpURLConnection
            val length = conn.contentLength

            conn.connect()
            val inStream = conn.inputStream

            // 将输入流转换为bitmap
            // an unknown content length (-1) falls back to the default buffer size
            val bufferedStream = if (length > 0) BufferedInputStream(inStream, length) else BufferedInputStream(inStream)
            bitmap = BitmapFactory.decodeStream(bufferedStream)
            bufferedStream.close()
            inStream.close()
        } catch (e: Exception) {
            PictureThreadUtils.runOnUiThread { Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show() }
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the public DCIM directory. It then
     * broadcasts a media scan for that file on the UI thread so galleries can list it, and reports
     * success.
     */
    private fun save2Album(bitmap: Bitmap, fileName: String) {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            PictureThreadUtils.runOnUiThread {
                mainActivity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                showMessage("保存成功")
            }


        } catch (e: Exception) {
            showMessage("保存失败")
            e.printStackTrace()
        } finally {
            // Closes the stream again in case compress or flush threw before the first close. A
            // repeated close of a FileOutputStream does nothing, and any error here is ignored.
            try {
                fos?.close()
            } catch (e: Exception) {
            }

        }
    }

    override fun close() {
        if (mAgentWeb != null) {
            if (mAgentWeb!!.back()) {
                mAgentWeb!!.back()
            }
        }
    }


    /**
     * Request code passed to startActivityForResult. onResult answers the callbacks on success
     * only when the result carries this code.
     */
    private val CHOOSE_REQUEST_CODE = 0x9001
    /**
     * Pending callbacks from the page's file requests. Each is set to null once answered, and a
     * new request replaces any unanswered one.
     */
    private var uploadFile: ValueCallback<Uri>? = null
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    /**
     * Last value from onHiddenChanged. While it is true, onResume and onPause leave the visibility
     * state alone.
     */
    var inCertHidden = false
    /**
     * Read by onBack, so back presses go to the web history only while this fragment is showing.
     */
    var isCertVisible = false

    /**
     * A fragment its container has hidden does not become visible on resume; it waits for
     * onHiddenChanged(false) instead.
     */
    override fun onResume() {
        super.onResume()
        if (inCertHidden == false) {
            isCertVisible = true
            onVisibleChanged(true)
        }
    }


    /**
     * The chooser is started from mainActivity, so the result reaches this method only if the
     * activity forwards it. On OK with CHOOSE_REQUEST_CODE, each pending callback gets the picked
     * Uri, the array callback as a one-element array. On cancel both get null. Any other result
     * code leaves them pending.
     */
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == CHOOSE_REQUEST_CODE) {
                if (uploadFile != null) {
                    val result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                    uploadFile!!.onReceiveValue(result)
                    uploadFile = null
                }

                if (uploadFiles != null) {
                    // With no selected Uri, uploadFiles is answered with null, as on cancel.
                    val results = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                    uploadFiles!!.onReceiveValue(if (results != null) arrayOf(results) else null)
                    uploadFiles = null
                }
            }

        } else if (Activity.RESULT_CANCELED == resultCode) {
            if (uploadFile != null) {
                uploadFile!!.onReceiveValue(null)
                uploadFile = null
            }

            if (uploadFiles != null) {
                uploadFiles!!.onReceiveValue(null)
                uploadFiles = null
            }

        }

    }

    /**
     * Stores the hidden state first, so later onResume and onPause calls know whether to touch
     * visibility.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        inCertHidden = hidden
        if (hidden) {
            isCertVisible = false
            onVisibleChanged(false)
        } else {
            isCertVisible = true
            onVisibleChanged(true)
        }
    }

    /**
     * Ties AgentWeb's onResume and onPause to the fragment's visibility, whichever of the three
     * lifecycle callbacks reported the change.
     */
    private fun onVisibleChanged(certVisible: Boolean) {
        if (certVisible) {
            "可见".logD()
            // Reloads only when a token was loaded before, a non-empty token is stored now, and
            // the two differ. For example, a saved "Bearer abc" and a stored "Bearer xyz" reload
            // the page with "xyz". History is cleared first, so back cannot return to pages loaded
            // with the old token.
            if (token != null && !TextUtils.isEmpty(Preference.api_token) && token != Preference.api_token) {
                "token 改变时候 重新加载 ".logD()
                mAgentWeb?.webCreator?.webView?.clearHistory()
                mAgentWeb?.webCreator?.webView?.run { loadUrl(this@CertificateFragment.url + Preference.api_token.replace("Bearer ","")) }
                token = Preference.api_token
            }

            if (mAgentWeb != null) {
                mAgentWeb!!.webLifeCycle.onResume()
            }

        } else {
            "不可见".logD()
            if (mAgentWeb != null) {
                mAgentWeb!!.webLifeCycle.onPause()
            }
        }
    }

    /**
     * true means the web view went back one page and the caller should consume the press. false,
     * returned while hidden or before the page exists, leaves the press to the activity.
     */
    fun onBack(): Boolean {
        if (isCertVisible) {
            return if (mAgentWeb != null) {
                mAgentWeb!!.back()
            } else {
                false
            }
        } else {
            return false
        }

    }

    override fun onPause() {
        super.onPause()
        if (inCertHidden == false) {
            isCertVisible = false
            onVisibleChanged(false)
        }
    }

    /**
     * Releases the web view through AgentWeb's lifecycle once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onDestroy()
        }

    }

    /**
     * As a property initializer it exists before lazyLoad hands it to AgentWeb in loadUrl.
     */
    private var mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // Returning true means the request is handled here, so filePathCallback still needs a
            // value, which onResult supplies.
            uploadFiles = filePathCallback
            openFileChooseProcess()
            return true
        }

        override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
            // The single-Uri variants store their callback in uploadFile instead of uploadFiles.
            this@CertificateFragment.uploadFile = uploadFile
            openFileChooseProcess()
        }

        override fun openFileChooser(uploadFile: ValueCallback<Uri>) {
            this@CertificateFragment.uploadFile = uploadFile
            openFileChooseProcess()
        }

        // Opens a system chooser limited to openable images.
        private fun openFileChooseProcess() {
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = "image/*"
            mainActivity?.startActivityForResult(Intent.createChooser(i, "Choose"), CHOOSE_REQUEST_CODE)
        }

        // Grants all requested resources only to origins with the same scheme and host as the base
        // address. A request from another host, or from the same host over a different scheme, is
        // denied.
        override fun onPermissionRequest(request: PermissionRequest?) {
            if (request != null) {
                val portal = Uri.parse(url)
                val origin = request.origin
                if (origin != null && origin.scheme == portal.scheme && origin.host == portal.host) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {

        }

        override fun onReceivedTitle(view: WebView, title: String) {
        }

    }

    private var mWebViewClient: WebViewClient = object : WebViewClient() {}


    /**
     * Refresh and load-more are both switched off. The listener below, which reloads the page and
     * ends the refresh animation after 2000 ms, therefore only runs once refresh is turned on
     * again.
     */
    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.application))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.application))
        refreshLayout.setOnRefreshListener {
            mAgentWeb?.webCreator?.webView?.run {
                reload()
            }
            refreshLayout.finishRefresh(2000)
        }
    }

}
