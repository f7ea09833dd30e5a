/*
 * Walks the profile screens end to end: personal data with avatar upload and nickname edits, the
 * two-step real-name check with payment and Alipay certification, the about and customer-service
 * pages, and the new-version offer. Tests change the shared backend's settings and restore them
 * after each test. The once-per-process version flag is cleared before each test, so test order
 * does not matter. Taps on a view that was already tapped go through tapAgain because of the click
 * throttle.
 */
package com.ixsavo.duoshenggou

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixsavo.duoshenggou.bean.AppBean
import com.ixsavo.duoshenggou.ui.activity.currentversion.CurrentVersionActivity
import com.ixsavo.duoshenggou.ui.activity.customerservice.CustomerServiceActivity
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.personaldata.PersonalDataActivity
import com.ixsavo.duoshenggou.ui.activity.personaldata.ReviseNameActivity
import com.ixsavo.duoshenggou.ui.activity.realname.RealName2Activity
import com.ixsavo.duoshenggou.ui.activity.realname.RealName3Activity
import com.ixsavo.duoshenggou.ui.activity.realname.RealNameActivity
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.duoshenggou.ui.dialog.NewVersionDialog
import com.ixsavo.duoshenggou.ui.fragment.task.TaskCenterFragment
import com.ixsavo.resource.util.prefence.Preference
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class ProfileJobsTest : AppTestSupport() {

    @Before
    fun freshProcess() {
        // With the flag false, a newer server version can be offered in this test. After one offer
        // the app keeps the flag set, as newerVersionIsOfferedOncePerProcess checks.
        AppBean.isShowNewVersion = false
        ShadowToast.reset()
    }

    @After
    fun serverSettingsBack() {
        // The backend lives for the whole test JVM, so settings a test changes are put back for
        // the tests that follow.
        backend.settings.android_version = "1.0.0"
        backend.settings.contact_wechat = "duoshenggou_kefu"
    }

    /** The app from its launcher, until MainActivity has stored the server's settings. */
    private fun mainWithSettings(): MainActivity {
        // Emptied first, so the wait below shows that the settings were stored during this start.
        Preference.contact_time = ""
        return startMain().also { waitFor("the settings") { Preference.contact_time.isNotEmpty() } }
    }

    private fun loggedInMain(mobile: String = registerUser()): MainActivity {
        // Logging in before the launch makes MainActivity start as a logged-in user.
        loginThroughScreen(mobile)
        return mainWithSettings()
    }

    /** Taps a tab, then a row on that tab's fragment: the screen the app opens. */
    private fun open(main: MainActivity, tab: Int, row: Int): Activity {
        click(main.findViewById(tab))
        // The row is searched in the view of every visible fragment. first() fails the test if
        // none of them has it.
        val view = main.supportFragmentManager.fragments.filter { it.isVisible }.mapNotNull { it.view?.findViewById<android.view.View>(row) }.first()
        click(view)
        return follow(nextStarted())
    }

    /** A later tap on a view tapped before: taps within a second (real time) of each other count once. */
    private fun tapAgain(view: android.view.View) {
        Thread.sleep(1100)
        click(view)
    }

    private fun toast(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Adds a bare package to Robolectric's package manager, so the app's check for that app finds
     * it installed.
     */
    private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    @Test
    fun personalDataChangesAvatarAndNickname() {
        val mobile = registerUser()
        val main = loggedInMain(mobile)
        val data = open(main, R.id.ll_my, R.id.rl_my_data) as PersonalDataActivity
        val nickname = data.findViewById<TextView>(R.id.tv_nickname_value)
        waitFor("the nickname") { nickname.text.toString() == backend.state.userByMobile(mobile)!!.nickname }

        // the avatar: permissions asked, then PictureSelector opened for one circular-cropped image
        click(data.findViewById(R.id.iv_head))
        // Confirms the dialog that comes before the permission request.
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        val asked = shadowOf(data).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Robolectric grants nothing by itself. The permissions are granted, and the result
        // delivered to the screen, by hand.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        data.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        val picking = nextStarted()
        assertEquals(PictureSelectorActivity::class.java.name, picking.component!!.className)
        // The picker is configured for a single image, cropped with a circular layer and
        // compressed.
        PictureSelectionConfig.getInstance().run { assertTrue(maxSelectNum == 1 && enableCrop && circleDimmedLayer && isCompress) }

        // A real 24×24 JPEG written to disk, so the upload has a file to send.
        val jpeg = File(app.cacheDir, "picked.jpg").also { ImageIO.write(BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        val picked = LocalMedia().apply {
            path = jpeg.path; cutPath = jpeg.path; compressPath = jpeg.path; isCut = true; isCompressed = true; mimeType = "image/jpeg"
        }
        val before = backend.state.userByMobile(mobile)!!.avatar
        // Delivers the picker's result as if the user chose the image. The upload then gives the
        // backend user a new avatar path ending in .jpg.
        shadowOf(data).receiveResult(picking, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked)))
        toast("修改成功")
        val avatar = backend.state.userByMobile(mobile)!!.avatar
        assertTrue(avatar != before && avatar.endsWith(".jpg"))
        // The saved avatar reaches Preference through the my tab's reload, hence the wait.
        waitFor("My to reload the avatar") { Preference.avatar == avatar }

        // the nickname: an empty one refused, a valid one saved here and on the server
        click(data.findViewById(R.id.rl_nickname))
        val revise = follow(nextStarted()) as ReviseNameActivity
        val input = revise.findViewById<EditText>(R.id.rt_input_new_nickName)
        // Input made only of spaces is refused as empty.
        input.setText("  ")
        click(revise.findViewById(R.id.rt_confirm_submission))
        toast("昵称输入不能为空")
        input.setText("小明同学")
        tapAgain(revise.findViewById(R.id.rt_confirm_submission))
        waitFor("the name saved") { revise.isFinishing }
        assertEquals("小明同学", Preference.nickname)
        assertEquals("小明同学", backend.state.userByMobile(mobile)!!.nickname)
        // The personal data screen, still open, shows the new name too.
        assertEquals("小明同学", nickname.text.toString())
    }

    @Test
    fun nicknameRules() {
        loginThroughScreen(registerUser())
        val revise = launch(ReviseNameActivity::class.java).get()
        val input = revise.findViewById<EditText>(R.id.rt_input_new_nickName)
        // Eleven characters is over the limit of ten, and # counts as a special character. Each
        // refusal toast is awaited before the next name is tried.
        for ((name, refusal) in listOf("一二三四五六七八九十一" to "昵称长度不能超过10个", "abc#1" to "昵称输入不能包含特殊字符")) {
            input.setText(name)
            tapAgain(revise.findViewById(R.id.rt_confirm_submission))
            toast(refusal)
        }
        assertFalse(revise.isFinishing)
        // Exactly ten characters is accepted and closes the screen.
        input.setText("一二三四五六七八九十")
        tapAgain(revise.findViewById(R.id.rt_confirm_submission))
        waitFor("ten characters accepted") { revise.isFinishing }
    }

    @Test
    fun realNameUnpaidStaysAndPaidUserIsVerifiedInAlipay() {
        val mobile = registerUser()
        val main = loggedInMain(mobile)
        val step1 = open(main, R.id.ll_task_center, R.id.rt_new_user_1) as RealNameActivity
        // The first step states the 9.90 fee in its reminder.
        assertTrue(step1.findViewById<TextView>(R.id.tv_reminder).text.contains("9.90元"))
        val next = step1.findViewById<android.view.View>(R.id.rt_next_step)
        // An empty name is refused first.
        click(next)
        toast("请输入您的姓名")
        step1.findViewById<EditText>(R.id.fet_name).setText("张三")
        step1.findViewById<EditText>(R.id.fet_input_id_card_no).setText("11010519491231002X")
        tapAgain(next)
        // The payment needs the Alipay app; without it the step only shows this toast.
        toast("检测到您未安装支付宝，请安装支付宝APP")
        install("com.eg.android.AlipayGphone")
        tapAgain(next)
        // the Alipay pay SDK cannot pay here: its outcome is reported and the screen stays
        waitFor("the pay outcome", 30000) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.pay_failed) }
        assertFalse(step1.isFinishing)
        // The failed payment leaves the backend's certify_paid flag false.
        assertFalse(backend.state.userByMobile(mobile)!!.certify_paid)

        // step 2 as step 1 opens it after a payment; the fee marked paid by this test alone
        backend.markCertifyPaid(mobile)
        // Step 2 is launched directly with the extras that step 1 would pass on.
        val step2 = step2("11010519491231002X", mobile)
        click(step2.get().findViewById(R.id.rt_go_real_name))
        // With Alipay installed, the go button starts an intent with the alipays scheme.
        assertEquals("alipays", nextStarted().data!!.scheme)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Alipay comes back through the certification's return link
        step2.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("duoshengguo://alicertification:8080/cert?queryResult=true"))).resume()
        // The query result true leads to RealName3Activity, and step 2 finishes.
        val done = follow(nextStarted())
        assertTrue(done is RealName3Activity)
        assertTrue(step2.get().isFinishing)
        // Step 1, still open since the failed payment, is closed as well.
        waitFor("step 1 closed by 105") { step1.isFinishing }
        assertEquals(1, backend.state.userByMobile(mobile)!!.is_authed)
        // Step 3 counts down and finishes itself within the 6 seconds allowed.
        waitFor("the countdown back to the task centre", 6000) { done.isFinishing }
        val task = main.supportFragmentManager.fragments.first { it is TaskCenterFragment }
        // The task centre's first new-user row now reads completed.
        waitFor("the task centre reloaded") { task.requireView().findViewById<TextView>(R.id.rt_new_user_1).text == app.getString(R.string.completed) }
    }

    /** Step 2 with the name and ID number that step 1 passes on, once its certification is set up. */
    private fun step2(idCard: String, mobile: String): org.robolectric.android.controller.ActivityController<RealName2Activity> {
        // The count from before the launch lets the wait detect the certification that this launch
        // creates.
        val ids = backend.state.userByMobile(mobile)!!.certify_ids.size
        return launch(RealName2Activity::class.java, Intent(app, RealName2Activity::class.java)
            .putExtra("str_name", "张三").putExtra("str_id_card", idCard)).also {
            // Also waits until the latest dialog, if there is one, is no longer showing before
            // step 2 is used.
            waitFor("the certification data") { backend.state.userByMobile(mobile)!!.certify_ids.size > ids && ShadowDialog.getLatestDialog()?.isShowing != true }
        }
    }

    @Test
    fun realNameResultByCallbackDecidedByTheServer() {
        val mobile = registerUser()
        loginThroughScreen(mobile)
        backend.markCertifyPaid(mobile)
        // without the Alipay app the face scan runs in the SDK and answers through its callback
        val wrong = step2("110105194912310021", mobile)
        click(wrong.get().findViewById(R.id.rt_go_real_name))
        toast("身份验证不通过")
        assertTrue(wrong.get().isFinishing)
        // A refused check finishes step 2 and leaves is_authed at 0.
        assertEquals(0, backend.state.userByMobile(mobile)!!.is_authed)

        val right = step2("11010519491231002X", mobile)
        click(right.get().findViewById(R.id.rt_go_real_name))
        assertEquals(RealName3Activity::class.java.name, nextStarted().component!!.className)
        // The accepted number opens step 3 and marks the user authed on the backend.
        assertEquals(1, backend.state.userByMobile(mobile)!!.is_authed)
    }

    @Test
    fun aboutShowsVersionAndPages() {
        val main = loggedInMain()
        val about = open(main, R.id.ll_my, R.id.rl_current_version) as CurrentVersionActivity
        // The version shown is the app's own, 1.0.0.
        assertEquals("当前版本：1.0.0", about.findViewById<TextView>(R.id.tv_current_version_number).text.toString())
        click(about.findViewById(R.id.ll_privacy_policy))
        val page = nextStarted()
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // Both pages are built from the backend's base URL, the setting the network layer also
        // uses.
        assertEquals(backend.baseUrl + "page/privacy.html", page.getStringExtra("webUrl"))
        follow(page)
        click(about.findViewById(R.id.ll_user_agreement))
        assertEquals(backend.baseUrl + "page/agreement.html", nextStarted().getStringExtra("webUrl"))
    }

    @Test
    fun customerServiceShowsContactsAndOpensQQ() {
        // An empty WeChat contact hides its row entirely.
        backend.settings.contact_wechat = ""
        val main = loggedInMain()
        val service = open(main, R.id.ll_my, R.id.rl_customer_service) as CustomerServiceActivity
        val qq = service.findViewById<TextView>(R.id.tv_contact_qq)
        assertEquals("联系QQ:10000", qq.text.toString())
        assertEquals(android.view.View.GONE, service.findViewById<TextView>(R.id.tv_contact_wechat).visibility)
        click(qq)
        // Without QQ installed, the tap only shows this toast.
        toast("请您先安装QQ 客服端")
        install("com.tencent.mobileqq")
        tapAgain(qq)
        // Once QQ is installed, the tap starts a view of the mqqwpa chat link for the QQ number
        // shown.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", nextStarted().data.toString())
    }

    /**
     * Sets the server version, then starts the app until its settings are stored. Returns the
     * NewVersionDialog still showing, or null if there was no offer.
     */
    private fun startWithServerVersion(version: String): NewVersionDialog? {
        ShadowDialog.reset()
        backend.settings.android_version = version
        mainWithSettings()
        return ShadowDialog.getShownDialogs().filterIsInstance<NewVersionDialog>().firstOrNull { it.isShowing }
    }

    @Test
    fun newerVersionIsOfferedOncePerProcess() {
        // 1.0.1 is newer than the app's 1.0.0, so the dialog shows.
        val dialog = startWithServerVersion("1.0.1")!!
        assertEquals("新版本V1.0.1", dialog.findViewById<TextView>(R.id.tv_new_version).text.toString())
        click(dialog.findViewById(R.id.tv_update_now))
        // Update now opens the download page under the backend's base URL.
        assertEquals(backend.baseUrl + "page/download.html", nextStarted().data.toString())
        // The same process does not offer the version again, because the flag stays set.
        assertNull(startWithServerVersion("1.0.1"))
    }

    @Test
    fun versionsAreComparedPartByPart() {
        // 0.9.10 would be 910 > 100 if the dots were dropped
        for (version in listOf("1.0.0", "0.9.10")) assertNull(version, startWithServerVersion(version))
        // 1.0.10 is newer than 1.0.0 when the versions are compared part by part, so it is
        // offered.
        assertTrue(startWithServerVersion("1.0.10") != null)
    }
}
