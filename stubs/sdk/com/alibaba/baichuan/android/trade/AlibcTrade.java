// Stand-in for the Alibaba Baichuan (Taobao) trade SDK, which is not served here:
// there is no Taobao/Tmall app to hand the link to, so openByUrl opens the page in a web view
// driven by the caller's WebViewClient and WebChromeClient (the given one, or else a full-screen
// dialog on the activity whose back key goes back in the page or closes it) and reports
// onTradeSuccess with a result saying so.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    /**
     * The identity, show, taoke and extra params are ignored here; the SDK reads the open type
     * from showParams.
     */
    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> exParams, AlibcTradeCallback callback) {
        if (activity == null || url == null || url.isEmpty()) {
            callback.onFailure(-1, activity == null ? "no activity" : "empty url");
            return -1;
        }
        if (webView == null) {
            final WebView pageView = new WebView(activity);
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(pageView);
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && pageView.canGoBack()) {
                    pageView.goBack();
                    return true;
                }
                return false;
            });
            dialog.setOnDismissListener(d -> pageView.destroy());
            dialog.show();
            webView = pageView;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        webView.loadUrl(url);
        callback.onTradeSuccess(new AlibcTradeResult(AlibcTradeResult.OPENED_IN_WEB_PAGE, url));
        return 0;
    }
}
