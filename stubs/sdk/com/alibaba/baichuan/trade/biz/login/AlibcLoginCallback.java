// Stand-in for the Alibaba Baichuan (Taobao) trade SDK, which is not served here:
// the result of AlibcLogin.showLogin.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {

    void onSuccess(int code, String msg, String extra);

    void onFailure(int code, String msg);
}
