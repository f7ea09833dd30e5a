/*
 * Shows a loading dialog with a looping frame animation that sends the user from a URL to a
 * shopping app or page. The path is chosen by the source set through setBindingSource. Source "tb"
 * hands the URL to the Alibaba trade SDK. Source "jd" hands it to the JD Kepler web view service,
 * whose status comes back through the main-thread handler. Source "pdd" loads it into an AgentWeb
 * page inside the dialog. For tb and pdd, links loaded through the shared web view client reach
 * urlLoading, which starts the matching app by its URL scheme and dismisses. Dismissing stops the
 * animation and destroys any AgentWeb page, and showing again restarts the animation.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.duoshenggou.share.WxShare
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.log.extend.logE

class GoShoppingDialog(context: Context) : BaseDialog(context, R.style.MyAlertDialog) {

    /**
     * Set from iv_frame's background in initViewsAndEvents; it is stopped on dismiss and started
     * again in onStart.
     */
    private var animationDrawable: AnimationDrawable? = null

    /**
     * Held only for the pdd source so the dismiss listener can destroy the page; it is null
     * otherwise and after every dismiss.
     */
    private var mAgentWeb: AgentWeb? = null
    /**
     * Null until setBindingSource is called; while it is null, loadWebUrl does nothing and
     * urlLoading matches no branch.
     */
    private var source: String? = null

    // Receives the status code reported by the JD Kepler SDK
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only messages with what 1 are handled, which is what the jd branch of loadWebUrl
            // sends, with the SDK tag in obj.
            if (msg.what == 1) {
                // Each listed code logs, all but 0 also show their text, and then the dialog is
                // dismissed; any other tag falls through and leaves the dialog showing.
                when (msg.obj) {
                    0 -> {
                        logD("呼京东成功")
                        dismiss()
                    }
                    -1100 -> {
                        logD("网络异常")
                        showMessage("网络异常")
                        dismiss()
                    }
                    2 -> {
                        logD("协议错误")
                        showMessage("协议错误")
                        dismiss()
                    }
                    3 -> {
                        logD("未安装京东")
                        showMessage("未安装京东")
                        dismiss()
                    }

                    4 -> {
                        logD("不在白名单")
                        showMessage("不在白名单")
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Shared by the tb trade page and the pdd AgentWeb page, so both route their link loads
     * through urlLoading.
     */
    private var mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request?.run {
                urlLoading(url)
            }
            // The base result is returned whatever urlLoading did, so the web view's own handling
            // of the URL is unchanged even after an app was started.
            return super.shouldOverrideUrlLoading(view, request)
        }
    }


    init {
        initDialog()
        initShowStyle(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Puts the dismiss handling below in place even when no caller sets a listener.
        setOnDismissListener(null)
    }

    /**
     * Must be called before loadWebUrl, since the stored source picks the loading path. A value
     * other than "tb", "pdd" or "jd" is still stored, but it leaves the icon as it is and makes
     * loadWebUrl open nothing.
     */
    fun setBindingSource(source: String) {
        this.source = source
        when (source) {
            "tb" -> findViewById<ImageView>(R.id.iv_go_shop).setImageResource(R.mipmap.ic_tb_shop)
            "pdd" -> findViewById<ImageView>(R.id.iv_go_shop).setImageResource(R.mipmap.ic_pdd_shop)
            "jd" -> findViewById<ImageView>(R.id.iv_go_shop).setImageResource(R.mipmap.ic_jd_shop)
        }
    }

    fun loadWebUrl(url: String) {
        source?.run {
            when (source) {
                "tb" -> {
                    // The Taoke params are three empty strings and the extra params map is empty.
                    var alibcShowParams = AlibcShowParams()
                    var exParams: Map<String, String> = HashMap()
                    alibcShowParams.openType = OpenType.Auto
                    alibcShowParams.clientType = "taobao"
                    alibcShowParams.backUrl = "alisdk://"
                    alibcShowParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpBROWER
                    var taokeParams = AlibcTaokeParams("", "", "")
                    AlibcTrade.openByUrl(mContext, "", url,
                            null, mWebViewClient, WebChromeClient(), alibcShowParams, taokeParams, exParams,
                            object : AlibcTradeCallback {
                                //页面打开失败的回调
                                override fun onFailure(code: Int, msg: String) {
                                    logE("onFailurecode =$code, msg =$msg")
                                    showMessage("跳转失败,${msg}，code =${code}")
                                }

                                override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                                    logD("onTradeSuccess ,code =$tradeResult" + ",")
                                }
                            })
                    // Dismissed right after openByUrl returns, without waiting for either
                    // callback; a later failure still reports its code and message through
                    // showMessage.
                    dismiss()
                }
                "jd" -> {
                    // Here the dialog stays open until the SDK reports a status through onStatus.
                    KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, url, KeplerAttachParameter(), object : OpenAppAction {
                        override fun onStatus(tag: Int, url: String?) {
                            // The status is posted to the main-looper handler, so showMessage and
                            // dismiss run on the main thread whichever thread the SDK calls back
                            // on.
                            var msg = Message()
                            msg.obj = tag
                            msg.what = 1
                            handler.sendMessage(msg)
                        }
                    })
                }
                "pdd" -> {
                    // The page fills ll_view inside the dialog and uses mWebViewClient, so a
                    // pinduoduo-scheme link it loads is caught by urlLoading; the instance is kept
                    // so dismiss can destroy it.
                    mAgentWeb = AgentWeb.with(mContext!!).setAgentWebParent(findViewById<LinearLayout>(R.id.ll_view), -1, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).useDefaultIndicator(-1, 3).setWebViewClient(mWebViewClient).setSecurityType(AgentWeb.SecurityType.STRICT_CHECK).setMainFrameErrorView(R.layout.agentweb_error_page, -1).setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW).interceptUnkownUrl().createAgentWeb().ready().go(url)
                    // These calls run after go(url) on the newly created web view: over-scroll is
                    // turned off, the cache is cleared and the child views are removed.
                    mAgentWeb?.webCreator?.webView?.setOverScrollMode(View.OVER_SCROLL_NEVER)
                    mAgentWeb?.clearWebCache()
                    mAgentWeb?.webCreator?.webView?.removeAllViews()
                }
                else -> {}
            }

        }


    }

    /**
     * Acts only when the source and the URL scheme match: pdd with "pinduoduo" or tb with
     * "tbopen". Any other pair is only logged; for example, source "tb" with a "pinduoduo" URL
     * starts nothing.
     */
    private fun urlLoading(url: Uri) {
        logD("url1111 -->$url")
        logD("url111 -->${url.scheme}")
        if ("pdd" == source && url.scheme == "pinduoduo") {
            logD("url -->${url}")
            try {
                // If the app is missing, the user is told and the method returns with the dialog
                // still showing.
                if (!WxShare.isInstalledPDD()) {
                    showMessage("检测到您未安装拼多多APP，安装之后免登录购买")
                    return
                }
                // A parse error or a missing handling activity lands in the catch; it is printed
                // and the dialog is not dismissed.
                val intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.addCategory("android.intent.category.BROWSABLE")
                // Clearing the component makes the system resolve the intent from its data and
                // BROWSABLE category instead of any component named in the URI.
                intent.component = null
                mContext?.run {
                    startActivity(intent)
                }
                // Runs even when mContext is null and nothing was started.
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Same steps as the pdd branch, using the tb install check and the tbopen scheme.
        if ("tb" == source && url.scheme == "tbopen") {
            logD("url -->${url}")
            try {
                if (!WxShare.isInstalledTB()) {
                    showMessage("检测到您未安装淘宝APP，安装之后免登录购买")
                    return
                }
                val intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.addCategory("android.intent.category.BROWSABLE")
                intent.component = null
                mContext?.run {
                    startActivity(intent)
                }
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the tip together with the count line and sets the count; the tip keeps whatever text
     * it already had.
     */
    fun setShoppingText(count: String) {
        findViewById<TextView>(R.id.go_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_count).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_count_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_count).setText(count)
    }

    fun setGoNameTitle(goNameTitle: String) {
        findViewById<TextView>(R.id.go_name_title).setText(goNameTitle)
    }

    /**
     * The alternative to setShoppingText: it shows only the tip with this text and hides both
     * count views.
     */
    fun setBindingText(bindingText: String) {
        findViewById<TextView>(R.id.go_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_count).visibility = View.GONE
        findViewById<TextView>(R.id.tv_count_tip).visibility = View.GONE
        findViewById<TextView>(R.id.go_tip).setText(bindingText)
    }

    override fun injectDagger() {

    }

    override fun getContentViewId() = R.layout.dialog_go_shopping

    override fun initViewsAndEvents() {
        // The cast throws if iv_frame's background is not an AnimationDrawable.
        animationDrawable = findViewById<ImageView>(R.id.iv_frame).background as AnimationDrawable
        animationDrawable?.start()
    }

    /**
     * On dismiss the animation is stopped and the pdd web page destroyed, after the caller's
     * listener; onStart starts the animation again and loadWebUrl makes a new page.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        // Each call wraps the given listener in a new one, so a later call replaces both that
        // listener and this cleanup together.
        super.setOnDismissListener {
            listener?.onDismiss(it)
            logD("setOnDismissListener")
            animationDrawable?.stop()
            mAgentWeb?.webLifeCycle?.onDestroy()
            // Cleared so that a second dismiss does not destroy the page again.
            mAgentWeb = null
        }
    }

    /**
     * The restart is needed because dismiss stops the animation.
     */
    override fun onStart() {
        super.onStart()
        animationDrawable?.start()
    }

    /**
     * Clears the decor view's padding, then writes width and height back through the attributes
     * setter so the window applies them; window!! throws if the dialog has no window.
     */
    private fun initShowStyle(width: Int, height: Int) {
        val dialogWindow: Window = window!!
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = width
        lp.height = height
        dialogWindow.attributes = lp
    }

}
