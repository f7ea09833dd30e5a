// Stand-in for the Alipay identity-verification (face verify) SDK, which is not served here:
// there is no Alipay app or face scanner here, so the stand-in itself completes a verification
// request that names its certification (url and certifyId) and answers resultStatus 9000; whether
// the person is verified is then up to the server's certify query, as with the real SDK.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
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
         * "FACE" is the code of the verification that goes through the Alipay app; the stand-in
         * plays that part, so it never falls back to "FACE_SDK" (the in-SDK face scan).
         */
        public String getBizCode(Context context) {
            return "FACE";
        }

        public void startService(Activity activity, JSONObject params, ICallback callback) {
            Map<String, String> response = new HashMap<>();
            boolean complete = !TextUtils.isEmpty(params.getString("url")) && !TextUtils.isEmpty(params.getString("certifyId"));
            response.put("resultStatus", complete ? "9000" : "4000");
            callback.onResponse(response);
        }
    }
}
