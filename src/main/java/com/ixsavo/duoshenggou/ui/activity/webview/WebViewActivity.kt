/*
 * Shows a web page through the base web activity and hands two custom-scheme links to installed
 * apps. initData must run before initView and setAgentWebUrl, because both unwrap the title and
 * URL that initData reads from the bundle. urlLoading acts only when the bundle's source matches
 * the link scheme: "pdd" with "pinduoduo", or "tb" with "tbopen". It does nothing with any other
 * link.
 */
package com.ixsavo.duoshenggou.ui.activity.webview

import android.content.Intent
import android.net.Uri

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseAgentWebActivity
import com.ixsavo.duoshenggou.share.WxShare
import com.ixsavo.resource.log.extend.logD

import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseAgentWebActivity() {

    private var webUrl: String? = null
    private var strTitle: String? = null
    private var source: String? =null


    override fun initData() {
        webUrl = getBundle()!!.getString("webUrl")
        strTitle = getBundle()!!.getString("strTitle")
        source = getBundle()!!.getString("source")
        logD("webUrl-->${webUrl}")
    }


    override fun initView() {
        super.initView()
        setTitle(strTitle!!)
        setDeepStatusBar(true, this)
    }

    override fun setAgentWebView() = ll_web_view

    override fun setAgentWebUrl() = webUrl!!


    override fun urlLoading(url: Uri) {
        logD("url -->$url")
        //拼多多
        if ("pdd" == source) {
            if (url.scheme == "pinduoduo") {
                // 如果用户没装拼多多app则提示
                try {
                    if (!WxShare.isInstalledPDD()) {
                        showMessage("检测到您未安装拼多多APP，安装之后自动跳转")
                        // This returns from urlLoading entirely, so nothing is launched until the
                        // app is installed.
                        return
                    }
                    // Parsing with URI_INTENT_SCHEME turns the link into an intent. A malformed
                    // URI, or no activity to handle it, throws into the catch below, which only
                    // prints the stack trace.
                    val intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing the component and selector and adding CATEGORY_BROWSABLE make
                    // Android resolve the intent implicitly among activities that accept browsable
                    // links, not a component named inside the URI.
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }

        //淘宝
        if ("tb" == source) {
            if (url.scheme == "tbopen") {
                // 如果用户没装淘宝app则提示
                try {
                    if (!WxShare.isInstalledTB()) {
                        showMessage("检测到您未安装淘宝APP，安装之后自动跳转")
                        return
                    }
                    val intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }
    }

    override fun start() {

    }

    override fun layoutId() = R.layout.activity_web_view
}
