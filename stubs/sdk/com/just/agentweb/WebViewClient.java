// Stand-in for the AgentWeb library (com.just.agentweb), which is not served here: its
// WebViewClient base. Web links load in the page; other schemes are never handed to other apps and,
// after interceptUnkownUrl(), not loaded either. A main-frame error shows the error page.
package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        return view.getParent() instanceof WebParentLayout && ((WebParentLayout) view.getParent()).interceptUnknownUrl;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame() && view.getParent() instanceof WebParentLayout) {
            ((WebParentLayout) view.getParent()).showErrorPage();
        }
    }
}
