// Stand-in for the AgentWeb library (com.just.agentweb), which is not served here: its
// WebChromeClient base, with the two openFileChooser hooks older WebViews called for file inputs
// (overridden by the app; nothing calls them on current WebViews).
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        uploadFile.onReceiveValue(null);
    }
}
