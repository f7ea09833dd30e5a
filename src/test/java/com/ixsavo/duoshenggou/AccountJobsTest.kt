/*
 * Robolectric tests that drive the account screens by tapping views and setting text, then check
 * toasts, dialogs, stored Preference values and the user records held by the backend object from
 * AppTestSupport. Each screen change is checked by asserting which activity the next intent
 * targets and then following that intent to reach the new activity. Results that depend on the
 * backend are awaited through waitFor with a description and a condition, while immediate UI state
 * is asserted directly. Several flows first try an invalid input, check the refusal and that
 * nothing changed, then retry with valid input.
 */
package com.ixsavo.duoshenggou

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.duoshenggou.ui.activity.accountassociation.AccountAssociationActivity
import com.ixsavo.duoshenggou.ui.activity.forgetpassword.ForgetPasswordActivity
import com.ixsavo.duoshenggou.ui.activity.login.LoginActivity
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.register.RegisterActivity
import com.ixsavo.duoshenggou.ui.activity.revisepassword.RevisePasswordActivity
import com.ixsavo.duoshenggou.ui.activity.securitycenter.AlipayCheckActivity
import com.ixsavo.duoshenggou.ui.activity.securitycenter.NewMobileActivity
import com.ixsavo.duoshenggou.ui.activity.securitycenter.OldMobileActivity
import com.ixsavo.duoshenggou.ui.activity.securitycenter.ReviseAlipayActivity
import com.ixsavo.duoshenggou.ui.activity.securitycenter.SecurityCenterActivity
import com.ixsavo.duoshenggou.ui.activity.securitycenter.SecurityRevisePasswordActivity
import com.ixsavo.duoshenggou.ui.activity.withdrawal.CashOutActivity
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.util.CodeUtils
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

class AccountJobsTest : AppTestSupport() {

    /**
     * Asserts that the next started intent targets clazz, then passes it to follow and casts the
     * result; the class check above backs the unchecked cast.
     */
    private fun <T : Activity> opened(clazz: Class<T>): T {
        val intent = nextStarted()
        assertEquals(clazz.name, intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        return follow(intent) as T
    }

    /**
     * Sets the whole text in one call instead of sending key events.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = click(findViewById<View>(id))
    /** A second tap on the same button: the app lets one click through per second. */
    private fun Activity.tapAgain(id: Int) { Thread.sleep(1100); tap(id) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Compares against the latest toast only, so the expected message must be the most recent one
     * shown.
     */
    private fun toast(msg: String) = waitFor("toast $msg") { ShadowToast.getTextOfLatestToast() == msg }
    /**
     * Waits for the backend to hold a code for that mobile before reading it, so the !! below
     * relies on that wait having passed.
     */
    private fun sms(mobile: String): String {
        waitFor("the SMS to $mobile") { backend.smsCode(mobile) != null }
        return backend.smsCode(mobile)!!
    }
    private fun user(mobile: String) = backend.state.userByMobile(mobile)!!
    /**
     * Calls the login request directly with the password hashed by StringUtil.getMD5Str, the same
     * form the user record stores, and reports only whether it succeeded.
     */
    private fun canLogin(mobile: String, password: String) =
        call<PersonInfo> { Mode.login(mobile, StringUtil.getMD5Str(password), null, it) }.isSuccess

    /** The app from its start, logged in through the My tab's login entry; the My tab stays shown. */
    private fun loggedIn(mobile: String, password: String = "abc123"): MainActivity {
        val main = startMain()
        main.tap(R.id.ll_my)
        main.tap(R.id.rl_my_name_info)
        val login = opened(LoginActivity::class.java)
        login.type(R.id.ft_mobile, mobile)
        login.type(R.id.ft_password, password)
        login.tap(R.id.rtv_confrim)
        waitFor("the login") { login.isFinishing }
        return main
    }

    private fun securityCentre(main: MainActivity): SecurityCenterActivity {
        main.tap(R.id.ll_security_center)
        return opened(SecurityCenterActivity::class.java)
    }

    @Test
    fun passwordLoginFromTheMyTab() {
        val mobile = registerUser(password = "abc123")
        val main = startMain()
        main.tap(R.id.ll_my)
        // Before login, the My tab shows the login/register prompt.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_login_register).visibility)
        main.tap(R.id.rl_my_name_info)
        val login = opened(LoginActivity::class.java)
        login.type(R.id.ft_mobile, mobile)
        // A wrong password comes first: the screen must stay open and no token may be stored.
        login.type(R.id.ft_password, "abc999")
        login.tap(R.id.rtv_confrim)
        toast("密码错误")
        assertFalse(login.isFinishing)
        assertEquals("", Preference.api_token)

        login.type(R.id.ft_password, "abc123")
        login.tapAgain(R.id.rtv_confrim)
        waitFor("the login") { login.isFinishing }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // The stored token carries a "Bearer " prefix; the bare token must map to the user's id in
        // the backend's token table.
        val token = Preference.api_token.removePrefix("Bearer ")
        assertEquals(user(mobile).id, backend.state.tokens[token])
        assertEquals(mobile, Preference.mobile)
        assertEquals(user(mobile).invite_code, Preference.invite_code)
        // The oauth URL must point at the backend's base URL.
        assertTrue(Preference.tb_oauth_url.startsWith(backend.baseUrl))
        // event 100 makes the My tab show the user
        waitFor("the My tab's user") { main.text(R.id.tv_invitation_code) == user(mobile).invite_code }
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_login_register).visibility)
        // The default display name is 用户 plus the last four digits of the mobile; e.g. a mobile
        // ending in 1234 gives 用户1234.
        assertEquals("用户" + mobile.takeLast(4), main.text(R.id.tv_user_name))
    }

    @Test
    fun smsLoginNeedsTheCaptchaAndTheAgreement() {
        val mobile = registerUser()
        val main = startMain()
        // This entry requires a login, so it opens the login screen.
        main.tap(R.id.ll_certificate)
        val login = opened(LoginActivity::class.java)
        login.tap(R.id.tv_mobile_login)
        // Switching to SMS login reveals the picture-code row.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.rl_input_pic_code).visibility)
        login.type(R.id.ft_mobile, mobile)
        val captcha = CodeUtils.getInstance().code
        // Picks a code that surely differs from the current captcha: 2345, or 6789 when the
        // captcha is 2345.
        login.type(R.id.ft_pic_code, if (captcha == "2345") "6789" else "2345")
        login.tap(R.id.rtv_send)
        toast("图片验证码输入不不正确")
        // A short pause gives any wrongly sent request time to reach the backend before the test
        // asserts that no code exists.
        Thread.sleep(300)
        assertNull(backend.smsCode(mobile))

        login.type(R.id.ft_pic_code, captcha)
        login.tapAgain(R.id.rtv_send)
        toast("发送短信成功")
        val send = login.findViewById<TextView>(R.id.rtv_send)
        assertFalse(send.isEnabled)
        // After a send, the button is disabled and shows a countdown label.
        assertTrue(send.text.startsWith("重新发送("))
        login.type(R.id.ft_message_code, backend.smsCode(mobile)!!)

        login.tap(R.id.iv_agreement)
        // After the agreement icon is tapped, confirming opens a dialog and stores no token; login
        // goes through only after the dialog's OK and a second confirm.
        login.tap(R.id.rtv_confrim)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("", Preference.api_token)
        click(dialog.findViewById(R.id.rtv_ok))
        login.tapAgain(R.id.rtv_confrim)
        waitFor("the login") { login.isFinishing }
        assertEquals(mobile, Preference.mobile)
        // A used SMS code is gone from the backend afterwards.
        assertNull(backend.smsCode(mobile))
    }

    @Test
    fun registerFromLoginThenLogIn() {
        val mobile = newMobile()
        val login = launch(LoginActivity::class.java).get()
        login.tap(R.id.tv_new_register)
        val register = opened(RegisterActivity::class.java)
        register.type(R.id.ft_mobile, mobile)
        // The picture code is typed in upper case, which the screen must accept.
        register.type(R.id.ft_pic_code, CodeUtils.getInstance().code.uppercase())
        register.tap(R.id.rtv_send)
        register.type(R.id.ft_message_code, sms(mobile))
        register.type(R.id.ft_password, "abc123")
        // Mismatched passwords are checked first, then an empty invite code; neither attempt
        // creates a user.
        register.type(R.id.ft_password_again, "abc124")
        register.type(R.id.ft_invite_code, "DSG888")
        register.tap(R.id.rtv_finish_registration)
        toast("两次密码输入不一致，请重新输入")
        register.type(R.id.ft_password_again, "abc123")
        register.type(R.id.ft_invite_code, "")
        register.tapAgain(R.id.rtv_finish_registration)
        toast("邀请码不能为空")
        assertNull(backend.state.userByMobile(mobile))

        register.type(R.id.ft_invite_code, "DSG888")
        register.tapAgain(R.id.rtv_finish_registration)
        waitFor("the sign-up") { register.isFinishing }
        assertEquals("注册成功,为您返回登录界面", ShadowToast.getTextOfLatestToast())
        // Registering returns to the login screen, still open, which then logs in with the new
        // account.
        assertFalse(login.isFinishing)
        login.type(R.id.ft_mobile, mobile)
        login.type(R.id.ft_password, "abc123")
        login.tap(R.id.rtv_confrim)
        waitFor("the login") { login.isFinishing }
        assertEquals(mobile, Preference.mobile)
    }

    /** Forgot password: from Login, code to the mobile, then the new password twice. */
    private fun resetScreen(mobile: String, wrongCode: Boolean = false): RevisePasswordActivity {
        val login = launch(LoginActivity::class.java).get()
        login.tap(R.id.tv_forget_password)
        val forget = opened(ForgetPasswordActivity::class.java)
        forget.type(R.id.ft_mobile, mobile)
        forget.tap(R.id.rtv_send)
        val code = sms(mobile)
        // wrongCode swaps in a six-digit code that differs from the real one: 000000, or 111111
        // when the real code is 000000.
        forget.type(R.id.ft_message_code, if (!wrongCode) code else if (code == "000000") "111111" else "000000")
        forget.tap(R.id.rtv_next_step)
        val revise = opened(RevisePasswordActivity::class.java)
        assertTrue(forget.isFinishing)
        revise.type(R.id.ft_password, "new123")
        revise.type(R.id.ft_password_again, "new123")
        return revise
    }

    @Test
    fun forgotPasswordResetsIt() {
        val mobile = registerUser(password = "abc123")
        Preference.api_token = "Bearer old"
        // Seeds a token and a pid status so the test can see the reset clear them: the token to
        // empty and the status to −1.
        Preference.pdd_pid_status = 1
        val revise = resetScreen(mobile)
        revise.type(R.id.ft_password_again, "new124")
        revise.tap(R.id.rtv_finish_registration)
        toast("两次密码输入不一致，请重新输入")
        revise.type(R.id.ft_password_again, "new123")
        revise.tapAgain(R.id.rtv_finish_registration)
        waitFor("the reset") { revise.isFinishing }
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(StringUtil.getMD5Str("new123"), user(mobile).password)
        assertEquals("", Preference.api_token)
        assertEquals(-1, Preference.pdd_pid_status)
        // The backend must reject the old password and accept the new one.
        assertFalse(canLogin(mobile, "abc123"))
        assertTrue(canLogin(mobile, "new123"))
    }

    @Test
    fun serverRefusalIsShownAndChangesNothing() {
        val mobile = registerUser(password = "abc123")
        Preference.api_token = "Bearer kept"
        val revise = resetScreen(mobile, wrongCode = true)
        // The passwords already match, so the wrong code gets past the local checks and its
        // refusal shows as a toast.
        revise.tap(R.id.rtv_finish_registration)
        toast("验证码错误")
        assertFalse(revise.isFinishing)
        assertEquals("Bearer kept", Preference.api_token)
        // No dialog may be left showing; a missing dialog counts as not showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
        assertTrue(canLogin(mobile, "abc123"))
    }

    @Test
    fun changeMobileInTheSecurityCentre() {
        val mobile = registerUser()
        val centre = securityCentre(loggedIn(mobile))
        // The security centre shows the mobile masked by midleReplaceStar.
        assertEquals(StringUtil.midleReplaceStar(mobile), centre.text(R.id.tv_mobile_number))
        centre.tap(R.id.rl_mobile_number)
        val old = opened(OldMobileActivity::class.java)
        // Checking before any SMS was sent is refused with a prompt.
        old.tap(R.id.rt_check_msg_code)
        toast("请先发送短信")
        old.tap(R.id.rtv_send)
        toast("发送短信成功")
        old.type(R.id.et_msg_code, backend.smsCode(mobile)!!)
        old.tapAgain(R.id.rt_check_msg_code)
        val next = opened(NewMobileActivity::class.java)
        assertTrue(old.isFinishing)
        val newMobile = newMobile()
        next.type(R.id.et_input_new_mobile, newMobile)
        next.tap(R.id.rtv_send)
        next.type(R.id.et_msg_code, sms(newMobile))
        next.tap(R.id.check_up_new_mobile)
        waitFor("the change") { next.isFinishing }
        assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast())
        assertEquals(newMobile, Preference.mobile)
        assertEquals(newMobile, user(newMobile).mobile)
        // The account keeps its password under the new mobile, and the old mobile no longer logs
        // in.
        assertTrue(canLogin(newMobile, "abc123"))
        assertFalse(canLogin(mobile, "abc123"))
    }

    @Test
    fun changeAlipayReachesCashOut() {
        val mobile = registerUser()
        val main = loggedIn(mobile)
        val centre = securityCentre(main)
        centre.tap(R.id.rl_alipay_account)
        val revise = opened(ReviseAlipayActivity::class.java)
        revise.type(R.id.et_alipay_name, "张三")
        revise.type(R.id.et_alipay_account, "zhangsan@example.com")
        revise.tap(R.id.rt_next_step)
        val check = opened(AlipayCheckActivity::class.java)
        // The check screen shows the account's current mobile, masked.
        assertEquals(StringUtil.midleReplaceStar(mobile), check.text(R.id.tv_mobile_old))
        check.tap(R.id.rtv_send)
        check.type(R.id.et_msg_code, sms(mobile))
        check.tap(R.id.rt_modify_now)
        waitFor("the change") { check.isFinishing }
        assertEquals("支付宝信息修改成功", ShadowToast.getTextOfLatestToast())
        // Success also finishes the earlier edit screen.
        assertTrue(revise.isFinishing)
        assertEquals("张三", Preference.alipay_name)
        assertEquals("zhangsan@example.com", Preference.alipay_account)
        assertEquals("zhangsan@example.com", user(mobile).alipay_account)
        // Reopening the security centre must show the new account, masked.
        main.tapAgain(R.id.ll_security_center)
        assertEquals(StringUtil.midleReplaceStar("zhangsan@example.com"), opened(SecurityCenterActivity::class.java).text(R.id.tv_alipay_account))

        main.tap(R.id.rt_reflect_apply)
        val cashOut = opened(CashOutActivity::class.java)
        // The cash-out screen fills in the account after it opens, so its text is awaited.
        waitFor("the account on CashOut") { cashOut.text(R.id.tv_alipay_count) == StringUtil.midleReplaceStar("zhangsan@example.com") }
        assertEquals("张三", cashOut.text(R.id.tv_alipay_name))
    }

    @Test
    fun changePasswordInTheSecurityCentre() {
        val mobile = registerUser(password = "abc123")
        securityCentre(loggedIn(mobile)).tap(R.id.rl_password)
        val screen = opened(SecurityRevisePasswordActivity::class.java)
        // A wrong old password is refused and keeps the screen open.
        screen.type(R.id.et_old_password, "abc999")
        screen.type(R.id.et_new_password, "xyz789")
        screen.type(R.id.et_new_password_again, "xyz789")
        screen.tap(R.id.rt_confirm_submission)
        toast("原密码错误")
        assertFalse(screen.isFinishing)
        screen.type(R.id.et_old_password, "abc123")
        screen.tapAgain(R.id.rt_confirm_submission)
        waitFor("the change") { screen.isFinishing }
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast())
        assertEquals(StringUtil.getMD5Str("xyz789"), user(mobile).password)
        assertTrue(canLogin(mobile, "xyz789"))
    }

    @Test
    fun logOutLeadsLoginOnlyEntriesToLogin() {
        val main = loggedIn(registerUser())
        val centre = securityCentre(main)
        centre.tap(R.id.rt_log_out)
        // Confirming the dialog logs out at once: the toast, the finish and the cleared token are
        // asserted without waiting.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rtv_ok))
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(centre.isFinishing)
        assertEquals("", Preference.api_token)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_login_register).visibility)
        // After logout, the account-association entry leads to Login instead.
        main.tap(R.id.rl_account_association)
        opened(LoginActivity::class.java)
    }

    @Test
    fun accountAssociationUnbindsALinkedShop() {
        val mobile = registerUser()
        // Links both shops through the backend's bind URLs with the user's bind key before login;
        // reading the response completes each request.
        URL(backend.baseUrl + "bind/pdd?key=" + user(mobile).bind_key).readBytes()
        URL(backend.baseUrl + "bind/tb?key=" + user(mobile).bind_key).readBytes()
        val main = loggedIn(mobile)
        main.tap(R.id.rl_account_association)
        val screen = opened(AccountAssociationActivity::class.java)
        // Each pair is a tappable row and its status label; every linked row is unbound through
        // its confirm dialog and is then disabled.
        for ((row, status) in listOf(R.id.rl_tb_bind to R.id.ic_tb_count_status, R.id.rl_pdd_bind to R.id.ic_pdd_count_status)) {
            assertEquals("已关联", screen.text(status))
            assertTrue(screen.findViewById<View>(row).isEnabled)
            screen.tap(row)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("确定取消绑定吗？", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
            click(dialog.findViewById(R.id.rtv_ok))
            waitFor("the unbind") { screen.text(status) == "未关联" }
            assertFalse(screen.findViewById<View>(row).isEnabled)
            // Waits past the click throttle before the next row is tapped.
            Thread.sleep(1100)
        }
        // Unbinding clears the local tb id and pdd status, and the same fields on the backend
        // user.
        assertEquals("", Preference.tb_special_id)
        assertEquals(0, Preference.pdd_pid_status)
        assertEquals("", user(mobile).tb_special_id)
        assertEquals(0, user(mobile).pdd_bind)
    }

    @Test
    fun unlinkedRowsCannotBeTapped() {
        // Opened directly, without logging in; both rows start disabled.
        val screen = launch(AccountAssociationActivity::class.java).get()
        assertFalse(screen.findViewById<View>(R.id.rl_tb_bind).isEnabled)
        assertFalse(screen.findViewById<View>(R.id.rl_pdd_bind).isEnabled)
    }

    @Test
    fun captchaGateOnRegister() {
        val mobile = newMobile()
        val register = launch(RegisterActivity::class.java).get()
        register.type(R.id.ft_mobile, mobile)
        register.tap(R.id.rtv_send)
        // An empty picture code is refused before any SMS is sent.
        toast("图片验证码输入不能为空")
        val first = CodeUtils.getInstance().code
        // Tapping the image draws a new captcha; the old code is expected to be refused only when
        // the new one differs, since a redraw may repeat it.
        register.tap(R.id.iv_code_pic)
        register.type(R.id.ft_pic_code, first)
        if (first != CodeUtils.getInstance().code) {
            register.tapAgain(R.id.rtv_send)
            toast("图片验证码输入不不正确")
        }
        Thread.sleep(300)
        assertNull(backend.smsCode(mobile))
        // The current code in lower case is accepted, so the check ignores case.
        register.type(R.id.ft_pic_code, CodeUtils.getInstance().code.lowercase())
        register.tapAgain(R.id.rtv_send)
        sms(mobile)
    }

    @Test
    fun passwordCheckAcceptsLettersWithDigitsOnly() {
        // Accepted cases are 6 and 16 characters of mixed letters and digits; rejected ones are
        // digits only, letters only, 4 or 17 characters, a space, an underscore, Han characters,
        // or empty.
        listOf("abc123", "A1f7C8v4E5h8X5n1").forEach { assertTrue(it, StringUtil.passwordCheck(it)) }
        listOf("123456", "abcdef", "ab12", "A1f7C8v4E5h8X5n1x", "abc 123", "abc_123", "密码abc123", "")
            .forEach { assertFalse(it, StringUtil.passwordCheck(it)) }
    }
}
