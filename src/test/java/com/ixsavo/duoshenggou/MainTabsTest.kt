/*
 * Drives the bottom tabs of MainActivity. Each tap shows the fragment under its tag and hides the
 * one shown before. While logged out, the certificate tab starts LoginActivity and leaves the my
 * tab in front. Once the user has logged in through the login screen, the same tab opens its own
 * fragment.
 */
package com.ixsavo.duoshenggou

import android.view.View
import com.ixsavo.duoshenggou.ui.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainTabsTest : AppTestSupport() {

    /**
     * True only when a fragment with this tag exists and is visible; a tag with no fragment counts
     * as not shown.
     */
    private fun shown(main: android.app.Activity, tag: String) =
        (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag(tag)?.isVisible == true

    @Test
    fun tabsSwitchAndTheCertificateTabNeedsALogin() {
        val main = startMain()
        waitFor("the home tab") { shown(main, "home") }
        click(main.findViewById<View>(R.id.ll_task_center))
        waitFor("the task centre tab") { shown(main, "taskCenter") && !shown(main, "home") }
        click(main.findViewById<View>(R.id.ll_my))
        waitFor("the my tab") { shown(main, "my") }

        click(main.findViewById<View>(R.id.ll_certificate))
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // The refused tap does not switch tabs: the my tab stays visible behind the login screen.
        assertTrue(shown(main, "my"))

        // The login must finish for the wait inside to end, so this mobile and password must
        // already be valid on the backend.
        loginThroughScreen("13800000000", "123456")
        Thread.sleep(1100) // a second tap on the same tab within a second is dropped (throttled clicks)
        click(main.findViewById<View>(R.id.ll_certificate))
        waitFor("the certificate tab") { shown(main, "certificate") }
        click(main.findViewById<View>(R.id.ll_home))
        waitFor("the home tab again") { shown(main, "home") && !shown(main, "certificate") }
    }
}
