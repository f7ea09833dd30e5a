/*
 * Runs the app's money and team screens end to end against the shared backend. Each test registers
 * fresh accounts through Mode and seeds the backend's state directly (records, orders, user
 * fields) while holding the lock on that state. It then logs in through the login screen and walks
 * tabs and screens, checking texts, toasts, started intents and list row counts. Backend changes
 * made while a screen is open show up only after a refresh, or after an EventBus message, makes
 * that screen reload. A second tap on a view needs again() first, because the app's click throttle
 * drops it otherwise.
 */
package com.ixsavo.duoshenggou

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.duoshenggou.ui.activity.income.IncomeActivity
import com.ixsavo.duoshenggou.ui.activity.incomedetails.IncomeDetailsActivity
import com.ixsavo.duoshenggou.ui.activity.login.LoginActivity
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.myfans.MyFansActivity
import com.ixsavo.duoshenggou.ui.activity.myteam.MyTeamActivity
import com.ixsavo.duoshenggou.ui.activity.order.OrderActivity
import com.ixsavo.duoshenggou.ui.activity.securitycenter.ReviseAlipayActivity
import com.ixsavo.duoshenggou.ui.activity.withdrawal.CashOutActivity
import com.ixsavo.duoshenggou.ui.activity.withdrawal.SuccessfulWithdrawalActivity
import com.ixsavo.duoshenggou.ui.activity.withdrawal.WithdrawalRecordActivity
import com.ixsavo.duoshenggou.ui.dialog.ShareDialog
import com.ixsavo.duoshenggou.ui.dialog.TransferDialog
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.util.StringUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.User

class MoneyJobsTest : AppTestSupport() {

    /**
     * Locks backend.state so the read cannot interleave with other code that synchronizes on it.
     * The !! makes an unknown mobile fail the test at once.
     */
    private fun user(mobile: String): User = synchronized(backend.state) { backend.state.userByMobile(mobile)!! }

    /**
     * Adds one coin record and one cont record to the user under a single lock. For example,
     * give(a, 100.0, 3.0) later shows as 100.00 in the wallet.
     */
    private fun give(mobile: String, coin: Double, cont: Double) = synchronized(backend.state) {
        backend.state.addRecord(user(mobile), "coin", coin, "测试")
        backend.state.addRecord(user(mobile), "cont", cont, "测试")
    }

    /** A new account signed up with the invite code of [inviter]. */
    private fun invitedBy(inviter: String): String {
        val mobile = newMobile()
        call<Boolean> { Mode.sendCode(mobile, it) }.getOrThrow()
        // The same sign-up as registerUser, but with the inviter's invite code read from the
        // backend instead of the fixed one. The SMS code is the one the backend recorded for this
        // mobile when sendCode was answered.
        call<PersonInfo> { Mode.register(mobile, backend.smsCode(mobile)!!, StringUtil.getMD5Str("abc123"), user(inviter).invite_code, it) }.getOrThrow()
        return mobile
    }

    /**
     * Taps a bottom tab and returns the root view of the fragment under tag. The fragment is
     * looked up again on each pass of the wait, because it may be created only after the tap is
     * handled.
     */
    private fun tab(main: MainActivity, tag: String, button: Int): View {
        click(main.findViewById(button))
        var f: Fragment? = null
        waitFor("the $tag tab") { main.supportFragmentManager.findFragmentByTag(tag).also { f = it }?.isVisible == true }
        return f!!.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun started(): String = nextStarted().component!!.className
    /**
     * The adapter's item count covers every page loaded so far, so it grows by one page per
     * successful load-more.
     */
    private fun rows(v: View, id: Int) = v.findViewById<RecyclerView>(id).adapter!!.itemCount

    /**
     * Only triggers the load-more and does not wait; each caller's waitFor checks the rows that
     * arrive.
     */
    private fun loadMore(v: View) {
        v.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
    }

    /** A load-more that fails leaves the rows as they were; the next one brings the page it missed. */
    private fun loadMoreAfterAFailure(v: View, api: String) {
        loadMoreFails(v.findViewById(R.id.refreshLayout), api)
        // loadMoreFails has already waited for the error toast and for the footer to return to
        // None. This second load-more therefore asks for the same page again.
        loadMore(v)
    }

    /**
     * Depth-first search, starting with the view itself, for the first TextView whose text equals
     * t. Returns null if none matches; it is used to find an order tab by its label.
     */
    private fun View.withText(t: String): View? = if (this is TextView && text.toString() == t) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(t) } }

    /** The throttle of the app's clicks lets one click per second through each view. */
    private fun again() = Thread.sleep(1100)

    @Test
    fun myTabShowsTheAccountAndOpensItsScreens() {
        val m = registerUser()
        // This order yields the 15.90 that is asserted below, both as the withdrawable amount and
        // as today's bonus.
        backend.addOrder(m, "100003", 2)
        val main = startMain()
        val my = tab(main, "my", R.id.ll_my)
        click(my.findViewById(R.id.ll_my_team))
        // Before login, the team row starts LoginActivity instead of MyTeamActivity.
        assertEquals(LoginActivity::class.java.name, started())

        loginThroughScreen(m)
        // The invite code matching the backend's shows that the user centre has been filled from
        // the server.
        waitFor("the user centre") { my.text(R.id.tv_invitation_code) == user(m).invite_code }
        // A freshly registered account is shown as 用户 followed by the last four digits of its
        // mobile.
        assertEquals("用户" + m.takeLast(4), my.text(R.id.tv_user_name))
        assertEquals("￥15.90", my.text(R.id.tv_withdrawal_amount))
        assertEquals("15.90", my.text(R.id.tv_bonus_today))
        assertTrue(my.text(R.id.tv_grade).startsWith("等级提升必备条件"))

        click(my.findViewById(R.id.invitation_code_copy))
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button puts the invite code, as plain text, into the first item of the system
        // clipboard.
        assertEquals(user(m).invite_code, clip.primaryClip!!.getItemAt(0).text.toString())

        // The nickname changes only on the backend. The tab shows it only after the
        // pull-to-refresh below reloads the user.
        synchronized(backend.state) { user(m).nickname = "新名字" }
        my.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitFor("the refresh") { my.text(R.id.tv_user_name) == "新名字" }
        synchronized(backend.state) { user(m).nickname = "再改" }
        // A MessageWrap with code 103 on the default EventBus also makes the my tab reload the
        // user, with no refresh needed.
        EventBus.getDefault().post(MessageWrap.getInstance("", 103))
        waitFor("the reload on 103") { my.text(R.id.tv_user_name) == "再改" }

        click(my.findViewById(R.id.ll_invite_friends))
        // The invite row opens a ShareDialog in place rather than starting a screen.
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog && ShadowDialog.getLatestDialog().isShowing)
        // ll_my_team was already tapped before login, so the throttle's second has to pass first.
        again()
        click(my.findViewById(R.id.ll_my_team))
        assertEquals(MyTeamActivity::class.java.name, started())
        click(my.findViewById(R.id.ll_bonus))
        assertEquals(IncomeActivity::class.java.name, started())
        click(my.findViewById(R.id.rt_reflect_apply))
        assertEquals(CashOutActivity::class.java.name, started())
        click(my.findViewById(R.id.ll_my_fans_order))
        val orders = nextStarted()
        assertEquals(OrderActivity::class.java.name, orders.component!!.className)
        // The fans' order row starts the same OrderActivity as the own orders, told apart by the
        // target extra.
        assertEquals("fans", orders.getStringExtra("target"))
    }

    @Test
    fun walletTransferMovesCoinsAndTheDialogChecksBalanceAndContribution() {
        val a = registerUser()
        val b = registerUser()
        // a starts with 100 coins and 3 cont; b starts with nothing.
        give(a, 100.0, 3.0)
        val main = startMain()
        loginThroughScreen(a)
        val task = tab(main, "taskCenter", R.id.ll_task_center)
        waitFor("the coins") { task.text(R.id.tv_certificate_sum_number) == "100.00" }
        click(task.findViewById(R.id.ll_my_wallet))
        val wallet = follow(nextStarted())
        assertEquals("100.00", wallet.text(R.id.count_coin))
        assertEquals("我的钱包", wallet.text(R.id.tv_title))

        // A five-digit account is refused on the screen itself, before any dialog opens.
        wallet.findViewById<EditText>(R.id.et_input_new_mobile).setText("12345")
        click(wallet.findViewById(R.id.rt_transfer))
        assertEquals("请输入正确的账号", toast())
        wallet.findViewById<EditText>(R.id.et_input_new_mobile).setText(b)
        // rt_transfer was tapped just above, so the throttle's second must pass.
        again()
        click(wallet.findViewById(R.id.rt_transfer))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is TransferDialog && dialog.isShowing)
        var dismissed = false
        // The listener records the dismissal that a successful transfer causes, which is checked
        // near the end.
        dialog.setOnDismissListener { dismissed = true } // a listener set while it shows keeps its buttons working
        // The fee rate arrives from the server after the dialog opens, so it is awaited rather
        // than read at once.
        waitFor("the fee rate") { dialog.findViewById<TextView>(R.id.tv_service_charge).text.toString() == "5%" }
        // The dialog shows the sender's own mobile, masked by midleReplaceStar, not the
        // recipient's.
        assertEquals("绑定手机号：" + StringUtil.midleReplaceStar(a), dialog.findViewById<TextView>(R.id.tv_mobile).text.toString())
        assertEquals("当前多宝通证总额：100.00", dialog.findViewById<TextView>(R.id.tv_coin_count).text.toString())

        click(dialog.findViewById(R.id.rtv_send))
        // The backend records a code per mobile when it answers. Its presence shows that the send
        // request went through.
        waitFor("the code") { backend.smsCode(a) != null }
        dialog.findViewById<EditText>(R.id.et_msg_code).setText(backend.smsCode(a))
        val amount = dialog.findViewById<EditText>(R.id.fet_transfer_number)
        val ok = dialog.findViewById<View>(R.id.rtv_ok)
        amount.setText("100")   // 100 + 5 fee > 100
        click(ok)
        assertEquals("您的转赠多宝通证的总数量少于您的转赠数量和手续费之和", toast())
        amount.setText("80")    // fee 4 needs 4 contribution, 3 held
        again()
        click(ok)
        assertTrue(toast().startsWith("您的贡献值过低"))
        // Both refusals happen in the dialog, so the backend still holds all 100 coins.
        assertEquals(100.0, user(a).coin, 1e-9)

        // 50 passes the checks: the fee is 2.5. a keeps 100 − 50 − 2.5 = 47.5 coins and 3 − 2.5 =
        // 0.5 cont, and b receives the full 50.
        amount.setText("50")
        again()
        click(ok)
        waitFor("the transfer") { toast() == "转赠成功" }
        assertEquals("47.50", wallet.text(R.id.count_coin))
        assertTrue(!dialog.isShowing && dismissed)
        assertEquals(47.5, user(a).coin, 1e-9)
        assertEquals(0.5, user(a).cont, 1e-9)
        assertEquals(50.0, user(b).coin, 1e-9)
        // The task centre, still open behind the wallet, reloads to the new balance without any
        // tap.
        waitFor("the task centre reload on 102") { task.text(R.id.tv_certificate_sum_number) == "47.50" }
    }

    @Test
    fun cashOutWithdrawsTheBonusWithinItsLimit() {
        val m = registerUser()
        backend.addOrder(m, "100003", 2)
        // The Alipay name and account shown on the cash-out screen come from these backend fields.
        synchronized(backend.state) { user(m).alipay_name = "张三"; user(m).alipay_account = "zhangsan@example.com" }
        val main = startMain()
        loginThroughScreen(m)
        val my = tab(main, "my", R.id.ll_my)
        waitFor("the user centre") { my.text(R.id.tv_withdrawal_amount) == "￥15.90" }
        click(my.findViewById(R.id.rt_reflect_apply))
        val cash = follow(nextStarted())
        waitFor("the account") { cash.text(R.id.tv_withdrawal_amount) == "15.90" }
        assertEquals("提现", cash.text(R.id.tv_title))
        assertEquals("张三", cash.text(R.id.tv_alipay_name))
        // The 20-character account keeps its first 3 and last 4 characters; the 13 between become
        // stars.
        assertEquals("zha*************.com", cash.text(R.id.tv_alipay_count))

        click(cash.findViewById(R.id.tv_right))
        // The records intent is kept unopened and followed only after the withdrawal, so the list
        // it opens includes that withdrawal.
        val records = nextStarted()
        assertEquals(WithdrawalRecordActivity::class.java.name, records.component!!.className)
        click(cash.findViewById(R.id.rt_revise))
        val revise = follow(nextStarted())
        assertTrue(revise is ReviseAlipayActivity)
        assertEquals("修改支付宝", revise.text(R.id.tv_title))

        // 16 exceeds the 15.90 available and is refused with a toast before any request is made.
        cash.findViewById<EditText>(R.id.ret_input_withdrawal).setText("16")
        click(cash.findViewById(R.id.rt_submit_apply))
        assertEquals("提现金额不能大于当前可提现金额", toast())
        // Withdraw-all copies the full available amount into the input, unchanged as 15.90.
        click(cash.findViewById(R.id.tv_withdrawal_all))
        assertEquals("15.90", cash.text(R.id.ret_input_withdrawal))
        // rt_submit_apply was tapped for the refused 16, so the throttle's second must pass.
        again()
        click(cash.findViewById(R.id.rt_submit_apply))
        val success = follow(nextStarted())
        // A successful request starts SuccessfulWithdrawalActivity and finishes the cash-out
        // screen.
        assertTrue(success is SuccessfulWithdrawalActivity && cash.isFinishing)
        assertEquals("提现成功", success.text(R.id.tv_title))
        // The my tab, still alive behind the screens, reloads the withdrawable amount to 0.00.
        waitFor("the reload on 103") { my.text(R.id.tv_withdrawal_amount) == "￥0.00" }

        val list = follow(records)
        // The total shows 15.9 without a trailing zero, and the list holds the one withdrawal.
        waitFor("the records") { list.text(R.id.tv_withdrawal_count) == "合计:15.9" && rows(list.window.decorView, R.id.rv_withdrawal_record) == 1 }
        assertEquals("提现记录", list.text(R.id.tv_title))
    }

    @Test
    fun incomeShowsSelfAndTeamFiguresAndPagedDetails() {
        val m = registerUser()
        // son is a direct invitee of m, so son's orders count as m's team income.
        val son = invitedBy(m)
        backend.addOrder(m, "100003", 2)
        backend.addOrder(m, "100001", 1)
        repeat(12) { backend.addOrder(son, "100004", 2) }   // 3.0 bonus each, 20% to the inviter
        val main = startMain()
        loginThroughScreen(m)
        click(tab(main, "my", R.id.ll_my).findViewById(R.id.ll_bonus))
        val income = follow(nextStarted())
        // Own figures: two orders, 15.9 finished and 4.9 frozen; the 15.9 matches the single
        // 100003 order seen in the my-tab test.
        waitFor("the figures") { income.text(R.id.tv_self_today_pay_num) == "2" }
        assertEquals("￥15.9", income.text(R.id.tv_self_today_finished))
        assertEquals("￥4.9", income.text(R.id.tv_self_today_freezed))
        // Switching to the team figures shows son's 12 orders. m's share is 12 × 3.0 × 20% = 7.2.
        click(income.findViewById(R.id.bt_team_benefits))
        assertEquals("12", income.text(R.id.tv_self_today_pay_num))
        assertEquals("￥7.2", income.text(R.id.tv_self_today_finished))

        // While the team figures are selected, the details row opens the team list, which the
        // intent marks with type 2.
        click(income.findViewById(R.id.rl_income_settlement_details))
        val team = nextStarted()
        assertEquals(2, team.getIntExtra("type", 0))
        val details = follow(team)
        val v = details.window.decorView
        assertEquals("团队收益明细", details.text(R.id.tv_title))
        assertEquals("7.2", details.text(R.id.tv_total_revenue))
        waitFor("the first page") { rows(v, R.id.rc_income_details) == 10 }
        loadMoreAfterAFailure(v, "getCPSFamilyBonusList")
        // The first page holds 10 of son's 12 orders. After the dropped request, the retried
        // load-more brings the remaining 2.
        waitFor("the second page") { rows(v, R.id.rc_income_details) == 12 }

        // Back on the own figures, the same details row opens the personal list instead.
        click(income.findViewById(R.id.bt_buy_and_share))
        assertEquals("2", income.text(R.id.tv_self_today_pay_num))
        // rl_income_settlement_details was tapped for the team list, so the throttle's second must
        // pass.
        again()
        click(income.findViewById(R.id.rl_income_settlement_details))
        val self = follow(nextStarted()) as IncomeDetailsActivity
        assertEquals("个人收益明细", self.text(R.id.tv_title))
        // The personal list is expected to hold one row, although m placed two orders.
        waitFor("the own settled order") { rows(self.window.decorView, R.id.rc_income_details) == 1 }
        click(income.findViewById(R.id.rl_withdrawal_details))
        assertEquals(WithdrawalRecordActivity::class.java.name, started())
    }

    @Test
    fun teamAndFansCountWhoRegisteredWithTheInviteCode() {
        val m = registerUser()
        // Twelve direct invitees of m, registered with m's invite code.
        val sons = (1..12).map { invitedBy(m) }
        // One more account, invited by sons[0], sits a level below m.
        invitedBy(sons[0])
        synchronized(backend.state) { user(sons[0]).is_authed = 1 }
        val main = startMain()
        loginThroughScreen(m)
        click(tab(main, "my", R.id.ll_my).findViewById(R.id.ll_my_team))
        val team = follow(nextStarted())
        val tv = team.window.decorView
        // The team size of 13 counts the 12 direct invitees plus the one below sons[0].
        waitFor("the team") { team.text(R.id.tv_total_team_size) == "13" }
        // m itself was registered with the fixed invite code in registerUser, so its inviter is
        // the account shown here.
        assertEquals("邀请人：13800000000", team.text(R.id.tv_Invitees))
        // Only sons[0] is marked authed, so exactly one direct invitee counts as effective.
        assertEquals("1", team.text(R.id.tv_effective_direct_push))
        assertEquals("VIP3", team.text(R.id.tv_vip_grade_name))
        waitFor("the first page") { rows(tv, R.id.rc_my_fans_list) == 10 }
        loadMoreAfterAFailure(tv, "getCPSFamilyList")
        // The list shows 10 members on the first page. The retried load-more brings the rest, 13
        // in all, the second-level member included.
        waitFor("the rest") { rows(tv, R.id.rc_my_fans_list) == 13 }

        // The fans screen is reached from the task centre and loads its list through a different
        // api, getTaskFamilyList.
        click(tab(main, "taskCenter", R.id.ll_task_center).findViewById(R.id.ll_my_fans))
        val fans = follow(nextStarted()) as MyFansActivity
        waitFor("the fans") { fans.text(R.id.tv_total_team_size) == "13" }
        assertEquals("一星达人", fans.text(R.id.tv_vip_grade_name))
        // The grade icon is checked by the resource id that the ImageView's drawable was created
        // from.
        assertEquals(R.mipmap.ic_primary_vip, shadowOf(fans.findViewById<ImageView>(R.id.iv_vip_grade_name).drawable).createdFromResId)
        waitFor("the fans list") { rows(fans.window.decorView, R.id.rc_my_fans_list) == 10 }
        loadMoreAfterAFailure(fans.window.decorView, "getTaskFamilyList")
        waitFor("the other fans") { rows(fans.window.decorView, R.id.rc_my_fans_list) == 13 }
    }

    @Test
    fun ordersFilterByTabAndPage() {
        val m = registerUser()
        val son = invitedBy(m)
        repeat(3) { backend.addOrder(m, "100001", 1) }
        repeat(11) { backend.addOrder(m, "100002", 2) }
        // son's order belongs to the fans' order list only, not to m's own lists.
        backend.addOrder(son, "200001", 3)
        val main = startMain()
        loginThroughScreen(m)
        val my = tab(main, "my", R.id.ll_my)
        click(my.findViewById(R.id.ll_my_order))
        val orders = follow(nextStarted()) as OrderActivity
        assertEquals("订单", orders.text(R.id.tv_title))
        // Finds an order list fragment by its type argument, which is the tab index (0 all, 1
        // paid, 2 completed, 3 invalid as used below). The view is looked up again on every call.
        fun page(i: Int): View = orders.supportFragmentManager.fragments.first { it.arguments?.getString("type") == "$i" }.requireView()
        waitFor("all orders") { rows(page(0), R.id.rv_order_list) == 10 }
        loadMoreAfterAFailure(page(0), "getCPSOrderList")
        // All 3 + 11 = 14 own orders: 10 on the first page and 4 after the retried load-more.
        waitFor("the next page") { rows(page(0), R.id.rv_order_list) == 14 }
        // The paid tab expects the 3 orders; the completed tab expects only its first page of 10
        // of the 11.
        for ((tab, count) in listOf(R.string.paid to 3, R.string.completed to 10)) {
            click(orders.findViewById<View>(R.id.mi_order).withText(orders.getString(tab))!!)
            val i = if (tab == R.string.paid) 1 else 2
            waitFor("tab $i") { rows(page(i), R.id.rv_order_list) == count }
        }
        click(orders.findViewById<View>(R.id.mi_order).withText(orders.getString(R.string.invalid))!!)
        // The invalid tab has no orders, so it shows the ll_on_order placeholder instead of rows.
        waitFor("the empty placeholder") { page(3).findViewById<View>(R.id.ll_on_order).visibility == View.VISIBLE }

        click(my.findViewById(R.id.ll_my_fans_order))
        val fans = follow(nextStarted()) as OrderActivity
        assertEquals("粉丝订单", fans.text(R.id.tv_title))
        val all = fans.supportFragmentManager.fragments.first { it.arguments?.getString("type") == "0" }.requireView()
        // The fans' order list holds only son's single order.
        waitFor("the fans' order") { rows(all, R.id.rv_order_list) == 1 }
    }
}
