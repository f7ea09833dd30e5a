// Stand-in for the Alipay identity-verification (face verify) SDK, which is not served here:
// receives the verification result map (key "resultStatus": "9000" done, "9001" handed to the
// Alipay app, "4000" bad request).
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {

    void onResponse(Map<String, String> response);
}
