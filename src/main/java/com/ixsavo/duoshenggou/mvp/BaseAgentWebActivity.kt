/*
 * Screen that hosts a web page in a subclass-supplied container using AgentWeb. initView, called
 * from the parent's onCreate, creates the web view for the subclass URL. Lifecycle callbacks, key
 * events and close are then forwarded to that instance. Page navigations are reported to
 * urlLoading, which subclasses can override.
 */
package com.ixsavo.duoshenggou.mvp

import android.net.Uri
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient

abstract class BaseAgentWebActivity : BaseActivity(){


    protected abstract fun setAgentWebUrl():String

    protected abstract fun setAgentWebView():LinearLayout

    private var mAgentWeb: AgentWeb? = null

    /**
     * The container and URL are read here, after initData, so both must be available by then.
     */
    override fun initView() {
        loadUrl(setAgentWebView(),setAgentWebUrl())
    }
    private var mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {

        }

        override fun onReceivedTitle(view: WebView, title: String) {

        }
    }

    /**
     * 拦截 URL 加载，交给 urlLoading 处理
     */
    private var mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Every request's URL is passed to urlLoading before the default handling. The return
            // value still comes from the superclass, so urlLoading only observes and cannot block
            // the load.
            request?.let {
                val uri = it.url
                urlLoading(uri)
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

    }

    open fun urlLoading(url: Uri){}
    override fun close() {
        // Moves back in the web history when AgentWeb can go back. The screen finishes only when
        // back() returns false or there is no web view yet.
        if (mAgentWeb!=null) {
            if (!mAgentWeb!!.back()) {
                finish()
            }
        }else finish()
    }

    /**
     * 加载URL
     *
     * @param contentView agentWeb 填充的布局，AgentWeb可以指定特定的 LayoutParams 直接传递给该容器
     * @param url         加载 Url
     */
    private fun loadUrl(contentView: LinearLayout, url: String) {
        // Index -1 appends the web view to the container. The web view rejects opening other apps
        // and intercepts unknown URL schemes.
        this.mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                contentView,
                -1,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator(-1, 3)
            .setWebViewClient(mWebViewClient)
            .setWebChromeClient(mWebChromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式
            .setMainFrameErrorView(com.ixsavo.common.R.layout.agentweb_error_page, -1)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
            .interceptUnkownUrl()//拦截找不到相关页面的Scheme
            .createAgentWeb()
            .ready()
            .go(url)
        // Turns off overscroll and enables zoom with built-in controls and overview mode on the
        // created web view.
        mAgentWeb!!.webCreator.webView.overScrollMode=WebView.OVER_SCROLL_NEVER
        val webSettings = mAgentWeb!!.webCreator.webView.settings
        webSettings.builtInZoomControls = true
        webSettings.setSupportZoom(true)
        webSettings.loadWithOverviewMode = true
    }

    /**
     * 生命周期相关管理
     */
    public override fun onResume() {
        // The web view is resumed before the activity's own onResume and paused before its
        // onPause.
        if (mAgentWeb!=null)
            mAgentWeb!!.webLifeCycle.onResume()
        super.onResume()

    }

    public override fun onPause() {
        if (mAgentWeb!=null)
            mAgentWeb!!.webLifeCycle.onPause()
        super.onPause()

    }


    /**
     * 按键事件处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb gets the key event first; the activity handles it only when AgentWeb does not.
        return if (mAgentWeb!=null){
            if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
                true
            } else super.onKeyDown(keyCode, event)
        }else super.onKeyDown(keyCode, event)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed after the parent's onDestroy has disposed clicks and dismissed
        // the dialog.
        if (mAgentWeb!=null)
            mAgentWeb!!.webLifeCycle.onDestroy()

    }


}
