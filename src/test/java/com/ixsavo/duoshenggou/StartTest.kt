/*
 * Checks the splash start in Robolectric. On a first start, SplashActivity shows the agreement
 * dialog; its text names the privacy policy, and its link is stored as the backend's privacy page.
 * Agreeing stores the agreement, starts MainActivity and finishes the splash. Declining finishes
 * the splash without storing anything. Once the agreement is stored, a later splash goes to
 * MainActivity without a dialog.
 */
package com.ixsavo.duoshenggou

import android.widget.TextView
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.splash.SplashActivity
import com.ixsavo.resource.util.prefence.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTestSupport() {

    private fun agreementDialog(): android.app.Dialog {
        // Polls until ShadowDialog's latest dialog is showing, then returns that dialog, so its
        // buttons exist when a test taps them.
        waitFor("the agreement dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun firstStartShowsTheAgreementAndAgreeingOpensMain() {
        val splash = launch(SplashActivity::class.java).get()
        val dialog = agreementDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("《隐私政策》"))
        assertEquals(backend.baseUrl + "page/privacy.html", Preference.privacy_policy_url)

        click(dialog.findViewById<TextView>(R.id.rtv_ok))
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(Preference.isAgree)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun decliningTheAgreementClosesTheApp() {
        val splash = launch(SplashActivity::class.java).get()
        click(agreementDialog().findViewById<TextView>(R.id.rtv_cancel))
        assertTrue(splash.isFinishing)
        assertTrue(!Preference.isAgree)
    }

    @Test
    fun laterStartGoesToMainByItself() {
        Preference.isAgree = true
        launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }
}
