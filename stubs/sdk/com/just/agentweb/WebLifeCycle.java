// Stand-in for the AgentWeb library (com.just.agentweb), which is not served here: passes the
// host's resume/pause/destroy on to the WebView.
package com.just.agentweb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebLifeCycle {

    private final WebView webView;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    /**
     * AgentWeb also resumes and pauses the WebView timers in these.
     */
    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    /** Stops the page, takes AgentWeb's views out of the host layout and frees the WebView. */
    public void onDestroy() {
        webView.stopLoading();
        View frame = (View) webView.getParent();
        if (frame != null && frame.getParent() instanceof ViewGroup) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        webView.destroy();
    }
}
