// Stand-in for the JD Kepler SDK, which is not served here:
// opens a JD page in the JD app when that app is installed (reporting tag 0), and otherwise reports
// tag 3 (JD app not installed) with the url.
package com.kepler.jd.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    private static final String JD_APP_PACKAGE = "com.jingdong.app.mall";
    private static final WebViewService WEB_VIEW_SERVICE = new WebViewService();

    public static WebViewService getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    public static class WebViewService {

        public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, OpenAppAction action) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_APP_PACKAGE);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                action.onStatus(0, url);
            } else {
                action.onStatus(3, url);
            }
        }
    }
}
