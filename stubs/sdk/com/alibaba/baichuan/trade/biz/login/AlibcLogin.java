// Stand-in for the Alibaba Baichuan (Taobao) trade SDK, which is not served here:
// Taobao sign-in. With no Taobao account service here, showLogin opens a local session (one per
// process, kept until it ends) and reports success on the main looper, like a finished sign-in page.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        if (session == null) {
            session = new Session(UUID.randomUUID().toString());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(0, "login success", session.openId));
    }

    /** The signed-in session, or null before showLogin. */
    public Session getSession() {
        return session;
    }

    public static class Session {
        public final String openId;

        Session(String openId) {
            this.openId = openId;
        }

        @Override
        public String toString() {
            return "Session{openId=" + openId + "}";
        }
    }
}
