// Stand-in for the AgentWeb library (com.just.agentweb), which is not served here: the frame
// AgentWeb puts into the host layout, holding the WebView and, after a main-frame error, the
// error page (a click on it, or on its click view, reloads).
package com.just.agentweb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

class WebParentLayout extends FrameLayout {

    private final WebView webView;
    private final int errorLayout;
    private final int errorClickId;
    final boolean interceptUnknownUrl;
    private View errorView;

    WebParentLayout(Context context, int errorLayout, int errorClickId, boolean interceptUnknownUrl) {
        super(context);
        this.errorLayout = errorLayout;
        this.errorClickId = errorClickId;
        this.interceptUnknownUrl = interceptUnknownUrl;
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    WebView getWebView() {
        return webView;
    }

    void showErrorPage() {
        // With no error layout nothing is shown here; AgentWeb falls back to its own error page.
        if (errorLayout == 0) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(errorLayout, this, false);
            View clickView = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
            if (clickView != null) {
                clickView.setOnClickListener(v -> {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                });
            }
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
    }
}
