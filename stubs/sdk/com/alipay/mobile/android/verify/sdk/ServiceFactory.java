// Stand-in for the Alipay identity-verification (face verify) SDK, which is not served here.
// A request that names its certification (url and certifyId) goes, for bizCode "FACE", to the
// Alipay app (an alipays:// link to the certification page; resultStatus 9001, the app comes back
// through the certification's return link), otherwise the stand-in completes it itself as the
// in-SDK face scan (resultStatus 9000); whether the person is verified is then up to the server's
// certify query, as with the real SDK.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    public static Service build() {
        return new Service();
    }

    public static class Service {

        /**
         * "FACE" (verification in the Alipay app) when the Alipay app is installed, else "FACE_SDK"
         * (the in-SDK face scan).
         */
        public String getBizCode(Context context) {
            try {
                context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
                return "FACE";
            } catch (PackageManager.NameNotFoundException e) {
                return "FACE_SDK";
            }
        }

        public void startService(Activity activity, JSONObject params, ICallback callback) {
            Map<String, String> response = new HashMap<>();
            boolean complete = !TextUtils.isEmpty(params.getString("url")) && !TextUtils.isEmpty(params.getString("certifyId"));
            boolean inAlipay = complete && "FACE".equals(params.getString("bizCode"));
            response.put("resultStatus", !complete ? "4000" : inAlipay ? "9001" : "9000");
            callback.onResponse(response);
            if (inAlipay) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + Uri.encode(params.getString("url")))));
            }
        }
    }
}
