package com.ixsavo.duoshenggou

import android.app.Activity
import android.content.SharedPreferences
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.util.prefence.PreferenceDelegate
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendStub
import java.time.Duration

/**
 * Base of the app's tests: the app runs under Robolectric from its manifest (HostApplication),
 * against one backend stand-in per test JVM on loopback, which the network layer reaches through
 * the duoshenggou.baseUrl setting. Each test starts with empty preferences (a first start).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestSupport {

    companion object {
        val backend: BackendStub by lazy {
            BackendStub.start(0).also { System.setProperty("duoshenggou.baseUrl", it.baseUrl) }
        }
        private var mobiles = 13900000000L
    }

    val app: HostApplication get() = RuntimeEnvironment.getApplication() as HostApplication

    @Before
    fun freshStart() {
        backend
        // Preference keeps the stores it opened in earlier tests (one Application per process in
        // the app, one per test here): empty each of them.
        val pref = PreferenceDelegate::class.java.getDeclaredField("pref\$delegate").apply { isAccessible = true }
        Preference::class.java.declaredFields.filter { it.type == PreferenceDelegate::class.java }.forEach {
            it.isAccessible = true
            val store = pref.get(it.get(null)) as Lazy<*>
            if (store.isInitialized()) (store.value as SharedPreferences).edit().clear().commit()
        }
    }

    /** Runs the main looper (and its delays) until the condition holds; network replies come from other threads. */
    fun waitFor(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (last toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** A tap: clicks reach the app through RxBinding on the main looper. */
    fun click(view: android.view.View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> launch(clazz: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(clazz, intent).setup()

    /** The next activity the app started, waiting for it. */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        waitFor("an activity start") { shadowOf(app).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /** A mobile number not registered yet. */
    fun newMobile(): String = (++mobiles).toString()
}
