/*
 * Checks the app's plumbing with little or no UI. It covers activity lookup by name, a resource
 * shared with the common module, a preference round trip, and how RxCallBackProgressAdapter
 * handles each kind of reply. It then runs login and user fetch against the backend, where call()
 * turns an error into a message of the form code, space, text.
 */
package com.ixsavo.duoshenggou

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.duoshenggou.ui.activity.login.LoginActivity
import com.ixsavo.resource.RootApplication
import com.ixsavo.resource.net.RxNetHandle
import com.ixsavo.resource.net.response.BasicResponse
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.net.response.UserInfo
import com.ixsavo.resource.net.scheduler.SchedulerUtils
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.IOException

class NetworkTest : AppTestSupport() {

    @Test
    fun applicationResourcesAndPreferencesWork() {
        assertEquals(LoginActivity::class.java, RootApplication.getApplication()!!.getActivityImpl("LoginActivity"))
        // The app's loading string must equal the common module's resource with the same name.
        assertEquals(app.getString(R.string.loading), app.getString(com.ixsavo.common.R.string.loading))
        Preference.mobile = "13912345678"
        assertEquals("13912345678", Preference.mobile)
    }

    /** What RxCallBackProgressAdapter on a screen got: the data, or the message it showed. */
    private fun <T> handled(reply: Observable<BasicResponse<T>>): Any? {
        // The progress adapter needs a live screen, so a LoginActivity is launched for it.
        val screen = launch(LoginActivity::class.java).get()
        ShadowToast.reset()
        var data: Any? = null
        RxNetHandle.handleObservable(reply.compose(SchedulerUtils.ioToMain()), object : RxCallBackProgressAdapter<T>(screen) {
            override fun onSuccess(got: T) { data = got }
        })
        // Either outcome ends the wait: data on success, or a toast on an error.
        waitFor("the reply") { data != null || ShadowToast.getTextOfLatestToast() != null }
        return data ?: ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun replyCodesReachTheirPaths() {
        assertEquals("ok", handled(Observable.just(BasicResponse(BasicResponse.SUCCESS, null, "ok"))))
        // A non-success code reaches the user as its message, shown in a toast.
        assertEquals("验证码错误", handled(Observable.just(BasicResponse<String>(400, "验证码错误", null))))
        // A transport error is shown as the generic network error text, not as the exception's own
        // message.
        assertEquals("网络异常，请稍后重试", handled(Observable.error<BasicResponse<String>>(IOException("refused"))))
    }

    @Test
    fun userRoundTripsThroughTheServer() {
        val mobile = registerUser(password = "abc123")
        val wrong = call<PersonInfo> { Mode.login(mobile, StringUtil.getMD5Str("nope99"), null, it) }
        // The backend's code and message arrive joined by call() as 400 followed by the text.
        assertEquals("400 密码错误", wrong.exceptionOrNull()!!.message)
        // Without a stored token, fetching the user is refused with 401.
        assertTrue(call<UserInfo> { Mode.getUser(it) }.exceptionOrNull()!!.message!!.startsWith("401"))

        val person = call<PersonInfo> { Mode.login(mobile, StringUtil.getMD5Str("abc123"), null, it) }.getOrThrow()
        // getUser succeeds only after the login's token is stored, with the Bearer prefix, in
        // Preference.
        Preference.api_token = "Bearer " + person.api_token
        assertTrue(call<UserInfo> { Mode.getUser(it) }.getOrThrow().invite_url.contains(person.invite_code))
    }
}
