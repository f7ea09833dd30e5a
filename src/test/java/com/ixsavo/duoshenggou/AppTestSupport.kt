package com.ixsavo.duoshenggou

import android.app.Activity
import android.content.SharedPreferences
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.util.prefence.PreferenceDelegate
import android.widget.EditText
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.duoshenggou.ui.activity.login.LoginActivity
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.splash.SplashActivity
import com.ixsavo.resource.net.RxCallBack
import com.ixsavo.resource.net.RxCallBackAdapter
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.util.StringUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub
import java.io.IOException
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

/**
 * Base of the app's tests: the app runs under Robolectric from its manifest (HostApplication),
 * against one backend stand-in per test JVM on loopback, which the network layer reaches through
 * the duoshenggou.baseUrl setting. Each test starts with empty preferences (a first start).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestSupport {

    companion object {
        /**
         * Lazy, so the first test that touches it starts the server. The proxy selector and
         * duoshenggou.baseUrl are set before any request goes out. Port 0 lets the system pick a
         * free port.
         */
        val backend: BackendStub by lazy {
            ProxySelector.setDefault(loopbackOnly)
            BackendStub.start(0).also { System.setProperty("duoshenggou.baseUrl", it.baseUrl) }
        }

        /** Answers every request with 502, on loopback. */
        private val refuser = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).also { server ->
            Thread {
                // Loops on a daemon thread for the whole JVM. runCatching keeps one broken
                // connection from ending the loop, use closes each socket after the reply, and
                // Content-Length 0 means a client never waits for a body.
                while (true) runCatching { server.accept().use { it.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".toByteArray()) } }
            }.apply { isDaemon = true }.start()
        }

        /**
         * Nothing leaves the machine: requests for other hosts (the Alipay pay SDK's own, also from its
         * threads after a test) go to the refuser.
         */
        private val loopbackOnly = object : ProxySelector() {
            // Only the loopback names connect directly. Any other host, over HTTP or a raw socket
            // (SOCKS), is sent to the refuser.
            override fun select(uri: URI): List<Proxy> = if (uri.host == "127.0.0.1" || uri.host == "localhost") listOf(Proxy.NO_PROXY)
                else listOf(Proxy(if (uri.scheme == "socket") Proxy.Type.SOCKS else Proxy.Type.HTTP, refuser.localSocketAddress))
            // The list holds a single proxy, so a failed connect has no other route and is only
            // reported.
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        }
        /**
         * Shared by every test in the JVM, as the backend is, so a number is never registered
         * twice; the first one handed out is 13900000001.
         */
        private var mobiles = 13900000000L
    }

    val app: HostApplication get() = RuntimeEnvironment.getApplication() as HostApplication

    @Before
    fun freshStart() {
        // Touching the backend starts it before this test launches any screen.
        backend
        // Preference keeps the stores it opened in earlier tests (one Application per process in
        // the app, one per test here): empty each of them.
        val pref = PreferenceDelegate::class.java.getDeclaredField("pref\$delegate").apply { isAccessible = true }
        Preference::class.java.declaredFields.filter { it.type == PreferenceDelegate::class.java }.forEach {
            it.isAccessible = true
            val store = pref.get(it.get(null)) as Lazy<*>
            // Only stores that an earlier test opened are cleared, so no store is created here.
            // commit is synchronous, so the store is empty before the test's first screen reads
            // it.
            if (store.isInitialized()) (store.value as SharedPreferences).edit().clear().commit()
        }
    }

    /** Runs the main looper (and its delays) until the condition holds; network replies come from other threads. */
    fun waitFor(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})" }
            // idleFor moves the paused main looper's clock on 100 ms and runs what is due by then.
            // The sleep gives the network threads real time to reply, so app timers run faster
            // than wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** A tap: clicks reach the app through RxBinding on the main looper. */
    fun click(view: android.view.View) {
        view.performClick()
        // Runs only tasks already due; a delayed one waits for waitFor.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * JUnit makes a new instance per test, so this holds only this test's screens.
     */
    private val launched = ArrayList<ActivityController<*>>()

    fun <T : Activity> launch(clazz: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(clazz, intent).setup().also { launched.add(it) }

    /** Closes this test's screens, so their timers and subscriptions do not act in the next test. */
    @After
    fun closeScreens() {
        // Newest first. runCatching lets the rest close when one screen is in a state that refuses
        // a lifecycle move.
        launched.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /** The next activity the app started, waiting for it. */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call yields the following
        // start.
        waitFor("an activity start") { shadowOf(app).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /** A load-more whose request [api] the network drops: the error is shown and the footer ends. */
    fun loadMoreFails(refresh: SmartRefreshLayout, api: String) {
        backend.failNext(api)
        // Cleared so that a matching toast left by an earlier step cannot end the wait.
        ShadowToast.reset()
        refresh.autoLoadMore()
        waitFor("the failed load-more to end") { ShadowToast.getTextOfLatestToast() == "网络异常，请稍后重试" && refresh.state == RefreshState.None }
    }

    /** A mobile number not registered yet. */
    fun newMobile(): String = (++mobiles).toString()

    /** Opens the activity that an intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun follow(intent: Intent): Activity =
        launch(Class.forName(intent.component!!.className) as Class<Activity>, intent).get()

    /** The app from its launcher, the agreement given on an earlier start: splash, then MainActivity. */
    fun startMain(): MainActivity {
        // Set before the splash runs, so it goes on to MainActivity.
        Preference.isAgree = true
        launch(SplashActivity::class.java)
        return follow(nextStarted()) as MainActivity
    }

    /** Calls the app's Mode and waits for its callback on the main looper: the data, or the error's message. */
    fun <T> call(request: (RxCallBack<T>) -> Unit): Result<T> {
        var result: Result<T>? = null
        request(object : RxCallBackAdapter<T>() {
            override fun onSuccess(data: T) { result = Result.success(data) }
            // The message is "code msg", e.g. "400 密码错误".
            override fun onError(code: Int, msg: String) { result = Result.failure(Exception("$code $msg")) }
        })
        waitFor("the reply") { result != null }
        return result!!
    }

    /** A new account, signed up with the code the stand-in sent (invited by its seeded user). */
    fun registerUser(mobile: String = newMobile(), password: String = "abc123"): String {
        call<Boolean> { Mode.sendCode(mobile, it) }.getOrThrow()
        // The password goes out as its MD5, with the code read back from the server. DSG888 is the
        // seeded user's invite code.
        call<PersonInfo> { Mode.register(mobile, backend.smsCode(mobile)!!, StringUtil.getMD5Str(password), "DSG888", it) }.getOrThrow()
        return mobile
    }

    /** Logs in through the login screen with account and password, as a user does. */
    fun loginThroughScreen(mobile: String, password: String = "abc123") {
        val login = launch(LoginActivity::class.java).get()
        login.findViewById<EditText>(R.id.ft_mobile).setText(mobile)
        login.findViewById<EditText>(R.id.ft_password).setText(password)
        click(login.findViewById(R.id.rtv_confrim))
        // The login screen finishes only after a successful login.
        waitFor("the login") { login.isFinishing }
    }
}
