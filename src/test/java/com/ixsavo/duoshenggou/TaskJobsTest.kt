/*
 * Drives the app's task screens end to end in Robolectric against `backend`, checking what each
 * screen shows, which screen each entry starts and what the server then records. Before each test,
 * the EventBus default instance and AppBean's real-name flag are reset. A test usually registers a
 * user, opens MainActivity through the splash with the agreement already stored, logs in through
 * the login screen and switches to the task tab. Setup a user would do elsewhere (logging in,
 * transfers, task reports) goes straight through Mode calls, using a token put into
 * Preference.api_token. That token is cleared again where the screens must log in on their own.
 * Started activities are read from the shadow application's queue, which is drained before each
 * tap whose result is checked.
 */
package com.ixsavo.duoshenggou

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixsavo.duoshenggou.bean.AppBean
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.duoshenggou.task.MyTask
import com.ixsavo.duoshenggou.ui.activity.beginnerguide.BeginnerGuideActivity
import com.ixsavo.duoshenggou.ui.activity.contributionvalue.ContributionValueActivity
import com.ixsavo.duoshenggou.ui.activity.dbcertificate.DBCertificateActivity
import com.ixsavo.duoshenggou.ui.activity.ecologicalvalue.EcologicalValueActivity
import com.ixsavo.duoshenggou.ui.activity.login.LoginActivity
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.myfans.MyFansActivity
import com.ixsavo.duoshenggou.ui.activity.mywallet.MyWalletActivity
import com.ixsavo.duoshenggou.ui.activity.realname.RealNameActivity
import com.ixsavo.duoshenggou.ui.activity.splash.SplashActivity
import com.ixsavo.duoshenggou.ui.activity.taskvolume.TaskVolumeActivity
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.duoshenggou.ui.dialog.RealNameDialog
import com.ixsavo.duoshenggou.ui.dialog.ShareDialog
import com.ixsavo.duoshenggou.ui.dialog.VideoTaskDialog
import com.ixsavo.duoshenggou.ui.fragment.certificate.CertificateFragment
import com.ixsavo.duoshenggou.ui.fragment.home.HomeFragment
import com.ixsavo.duoshenggou.ui.fragment.task.TaskCenterFragment
import com.ixsavo.duoshenggou.ui.fragment.task.TaskCenterRewardAdInteractionListener
import com.ixsavo.duoshenggou.ui.fragment.task.TaskCenterRewardVideoAdListener
import com.ixsavo.resource.net.response.CoinTransferCharge
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.net.response.TaskCenter
import com.ixsavo.resource.util.DateUtils
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class TaskJobsTest : AppTestSupport() {

    /**
     * Prefix of the URL the certificate tab must load; the tests append the current token without
     * its "Bearer " prefix.
     */
    private val portal = "https://www.shop-portal.example/duozhuan/index.html?token="

    /** One app process per test: screens of earlier tests stay subscribed to the bus, flags of AppBean stay set. */
    @Before
    fun freshProcess() {
        // With the private static field set to null, the next EventBus.getDefault() builds a new
        // bus, so fragments left from earlier tests no longer receive events such as 102.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        AppBean.isShowRealName = false
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun waitText(root: View, id: Int, expected: String) {
        // If waitFor gives up by throwing, runCatching swallows that, so the assertEquals below
        // reports the expected and the actual text instead.
        runCatching { waitFor(expected) { text(root, id) == expected } }
        assertEquals(expected, text(root, id))
    }

    /**
     * Throws a NullPointerException if the next started intent has no explicit component.
     */
    private fun started(): String = nextStarted().component!!.className

    /**
     * Pops queued start intents from the shadow application until none is left, so the next
     * started() sees only what the following tap starts.
     */
    private fun drainStarted() { while (shadowOf(app).nextStartedActivity != null) Unit }

    /** startMain() that keeps the controller, for the user leaving the app and coming back. */
    private fun mainController(): ActivityController<MainActivity> {
        Preference.isAgree = true
        launch(SplashActivity::class.java)
        // With the agreement stored, the splash starts MainActivity by itself; that intent is
        // launched here so the test keeps the controller and can pause and resume the screen.
        return launch(MainActivity::class.java, nextStarted())
    }

    private fun taskTab(main: MainActivity): TaskCenterFragment {
        // Tapping the bottom-bar entry shows the fragment, which is then looked up by the tag
        // "taskCenter"; the cast fails if nothing was added under that tag.
        click(main.findViewById(R.id.ll_task_center))
        return main.supportFragmentManager.findFragmentByTag("taskCenter") as TaskCenterFragment
    }

    /** Logs in through Mode (setup only). */
    private fun useAccount(mobile: String, password: String = "abc123") {
        // The password is sent as its MD5 string, and getOrThrow makes a refusal fail the setup
        // here rather than in a later assertion.
        val p = call<PersonInfo> { Mode.login(mobile, StringUtil.getMD5Str(password), null, it) }.getOrThrow()
        // Stored with the "Bearer " prefix, the form the Authorization header carries.
        Preference.api_token = "Bearer " + p.api_token
    }

    /** The seeded account sends coins to [mobile] with the app's transfer call. */
    private fun giveCoins(mobile: String, coin: Double) {
        // Logs in as the seeded account, asks for an SMS code to its own number, reads that code
        // back from the backend to confirm the transfer, and finally clears the token so the app
        // starts logged out.
        useAccount("13800000000", "123456")
        call<Boolean> { Mode.sendCodeToUser(it) }.getOrThrow()
        call<CoinTransferCharge> { Mode.coinTransfer(mobile, coin, backend.smsCode("13800000000")!!, it) }.getOrThrow()
        Preference.api_token = ""
    }

    /**
     * Reads the task page for whichever account Preference.api_token holds; the tests find task n
     * at index n - 1 of its list.
     */
    private fun tasks(): TaskCenter = call<TaskCenter> { Mode.pageTask(it) }.getOrThrow()

    private fun rows(rv: RecyclerView) = rv.adapter!!.itemCount

    /** A row, scrolled to as a user does, once the list has laid it out. */
    private fun row(rv: RecyclerView, position: Int): View {
        // A RecyclerView keeps view holders only for rows it has laid out, so the list is scrolled
        // first and the row is captured inside the wait condition once a holder exists for that
        // position.
        rv.scrollToPosition(position)
        var view: View? = null
        waitFor("row $position") { rv.findViewHolderForAdapterPosition(position)?.itemView.also { view = it } != null }
        return view!!
    }

    /** Whether the list offers load-more (a full page came back). */
    private fun loadMoreOn(r: SmartRefreshLayout) =
        SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore").apply { isAccessible = true }.getBoolean(r)

    @Test
    fun taskCentreShowsTheTasksAndOpensItsEntries() {
        val main = startMain()
        val f = taskTab(main)
        val v = f.requireView()
        // Drops the intents queued while MainActivity and its tabs came up, so started() below
        // reads what the tap starts.
        drainStarted()
        // While no one is logged in, the volume entry leads to LoginActivity instead of the volume
        // screen.
        click(v.findViewById(R.id.ll_task_volume))
        assertEquals(LoginActivity::class.java.name, started())

        val mobile = registerUser()
        loginThroughScreen(mobile)
        // The task page loads after login; a new account shows 0 of the 3 videos watched and a
        // certificate sum of 0.00.
        waitText(v, R.id.tv_name_basie_2, "观看视频(0/3)")
        assertEquals("0.00", text(v, R.id.tv_certificate_sum_number))
        assertEquals("0.1", text(v, R.id.tv_video_cont_1))
        assertEquals("实名认证", text(v, R.id.tv_new_user_1))
        assertEquals("浏览爆款60秒", text(v, R.id.tv_advanced_1))
        drainStarted()
        Thread.sleep(1000) // a second tap on an entry counts after a second
        // Each entry is tapped in turn and must start exactly the listed screen as the next
        // started activity.
        listOf(R.id.ll_task_volume to TaskVolumeActivity::class, R.id.ll_ecological_value to EcologicalValueActivity::class,
            R.id.ll_contribution_value to ContributionValueActivity::class, R.id.rt_certificate_detail to DBCertificateActivity::class,
            R.id.ll_my_fans to MyFansActivity::class, R.id.tv_basie_1 to BeginnerGuideActivity::class).forEach { (id, screen) ->
            click(v.findViewById(id))
            assertEquals(screen.java.name, started())
        }
        click(v.findViewById(R.id.ll_my_wallet))
        val wallet = nextStarted()
        assertEquals(MyWalletActivity::class.java.name, wallet.component!!.className)
        // The wallet screen receives the same certificate sum the task page showed, passed as an
        // intent extra.
        assertEquals("0.00", wallet.getStringExtra("certificateSum"))

        // a task done elsewhere: EventBus 102 reloads the page
        useAccount(mobile)
        // Task 7 is reported straight to the backend under the same account, so only a reload can
        // make the screen show it as completed.
        call<Boolean> { Mode.doTask(7, it) }.getOrThrow()
        EventBus.getDefault().post(MessageWrap.getInstance("", 102))
        waitFor("the reload") { text(v, R.id.rt_advanced_2) == app.getString(R.string.completed) }

        val home = main.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        // Tapping the first advanced task switches to the home tab, hides the task fragment and
        // shows a countdown tip on home.
        click(v.findViewById(R.id.rt_advanced_1))
        waitFor("the home tab with the countdown") { !home.isHidden && home.requireView().findViewById<View>(R.id.tv_task_tip).visibility == View.VISIBLE }
        assertTrue(f.isHidden)
        assertTrue(text(home.requireView(), R.id.tv_task_tip).contains("秒之后 完成每日爆款任务"))
    }

    @Test
    fun rewardVideoReportsTheTaskThenShowsTheRewardOnReturn() {
        val mobile = registerUser()
        val ctl = mainController()
        loginThroughScreen(mobile)
        val f = taskTab(ctl.get())
        val v = f.requireView()
        // The video taps below need both the loaded page and an ad already held in
        // mttRewardVideoAd.
        waitFor("the tasks and the preloaded ad") { f.taskCenter != null && f.mttRewardVideoAd != null }
        click(v.findViewById(R.id.ll_video_2))
        // The second video is refused with a toast while the first one is still unwatched.
        assertEquals("请先完成前面的视频任务", ShadowToast.getTextOfLatestToast())

        click(v.findViewById(R.id.ll_video_1))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rtv_ok))
        ctl.pause() // the ad's screen is in front
        // While the activity is paused, the page already shows the report: 1 of 3 watched, sum
        // 0.50, the first video disabled and marked done. No VideoTaskDialog may appear yet.
        waitText(v, R.id.tv_name_basie_2, "观看视频(1/3)")
        assertEquals("0.50", text(v, R.id.tv_certificate_sum_number))
        assertFalse(v.findViewById<View>(R.id.ll_video_1).isEnabled)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.rt_finished_reading_1).visibility)
        assertFalse(ShadowDialog.getLatestDialog() is VideoTaskDialog)
        // Back in front, the VideoTaskDialog shows with the first video's contribution reward.
        ctl.resume()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is VideoTaskDialog && dialog.isShowing)
        assertEquals("0.1贡献值", text(dialog.window!!.decorView, R.id.tv_get_number))

        // an unverified reward reports nothing
        waitFor("the next ad") { f.mttRewardVideoAd != null }
        // The listener is driven by hand with the reward unverified; the video task status read
        // back stays 1, the count from the first video alone.
        TaskCenterRewardAdInteractionListener(TaskCenterRewardVideoAdListener(f)).onRewardVerify(false, 0, "", 1, "")
        useAccount(mobile)
        assertEquals(1, tasks().tasks[3].status)
    }

    @Test
    fun newUserTasksOfferRealNameOnceAndTheInviteShare() {
        val mobile = registerUser()
        val main = startMain()
        loginThroughScreen(mobile)
        val f = taskTab(main)
        var prompt: android.app.Dialog? = null
        // Only a RealNameDialog whose context is this MainActivity counts, since ShadowDialog
        // lists every dialog shown during the test.
        waitFor("the real-name prompt") { ShadowDialog.getShownDialogs().firstOrNull { it is RealNameDialog && it.context === main }.also { prompt = it } != null }
        drainStarted()
        click(prompt!!.findViewById(R.id.rt_go_to_real_name))
        assertEquals(RealNameActivity::class.java.name, started())
        // Clearing taskCenter and posting event 102 forces a full reload; afterwards, exactly one
        // RealNameDialog must have been shown, so the prompt is not offered a second time.
        f.taskCenter = null
        EventBus.getDefault().post(MessageWrap.getInstance("", 102))
        waitFor("the reload") { f.taskCenter != null }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is RealNameDialog })

        click(f.requireView().findViewById(R.id.rt_new_user_2))
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share is ShareDialog && share.isShowing)
        // The invite code on the share dialog, without its label, must be the code in the invite
        // URL stored in Preference.
        val code = text(share.window!!.decorView, R.id.rt_invite_code).removePrefix("邀请码：")
        assertEquals(backend.baseUrl + "invite?code=" + code, Preference.invite_url)
    }

    @Test
    fun beginnerGuideListsSixPagesAndReportsTask3() {
        val mobile = registerUser()
        val main = startMain()
        loginThroughScreen(mobile)
        val f = taskTab(main)
        drainStarted()
        click(f.requireView().findViewById(R.id.tv_right_title))
        val guide = follow(nextStarted())
        // Preference.commission turning non-empty is taken as the sign that the guide list has
        // arrived.
        waitFor("the guide list") { Preference.commission.isNotEmpty() }
        // Entries are tapped in order, and the i-th must open WebViewActivity with guide page i +
        // 1 as webUrl, so the order of this list matters.
        listOf(R.id.ll_dsg_certificate, R.id.ll_promotion_talent, R.id.ll_contribution_value, R.id.ll_task_axis,
            R.id.ll_reflect, R.id.ll_commission).forEachIndexed { i, id ->
            click(guide.findViewById(id))
            val page = nextStarted()
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            assertEquals(backend.baseUrl + "page/guide-${i + 1}.html", page.getStringExtra("webUrl"))
        }
        useAccount(mobile)
        // Opening the guide reports task 3 (index 2) without a screen of its own, so the test
        // polls the backend; the stored guide day then equals today.
        waitFor("task 3 reported") { tasks().tasks[2].status == 1 }
        assertEquals(DateUtils.getDate(), Preference.task_beginner_guide_days)
    }

    @Test
    fun dailyTasksAreReportedOncePerDay() {
        useAccount(registerUser())
        Preference.task_browse_goods_days = DateUtils.getDate() // reported earlier today
        Preference.task_share_friend_days = DateUtils.getDate() - 1 // reported on an earlier day
        // With the browse day set to today and the share day to yesterday, only the share task may
        // be sent.
        MyTask.doTask(MyTask.task_browse_goods)
        MyTask.doTask(MyTask.task_share_friend)
        // The share report shows as task 7 at index 6; task 5 at index 4, which the browse report
        // would set, stays 0, and the share day moves to today.
        waitFor("task 7 reported") { tasks().tasks[6].status == 1 }
        assertEquals(0, tasks().tasks[4].status)
        assertEquals(DateUtils.getDate(), Preference.task_share_friend_days)
    }

    @Test
    fun taskVouchersAreBoughtWithCoinsAndListedUnderOngoing() {
        val mobile = registerUser()
        // Ten coins from the seeded account, which the store shows as 10.00.
        giveCoins(mobile, 10.0)
        val main = startMain()
        loginThroughScreen(mobile)
        drainStarted()
        click(taskTab(main).requireView().findViewById(R.id.ll_task_volume))
        val screen = follow(nextStarted()) as TaskVolumeActivity
        val pager = screen.findViewById<ViewPager>(R.id.vp_task_volume)
        // Finds a pager page by the tag form FragmentPagerAdapter gives its fragments,
        // android:switcher:<pager id>:<position>; each page has its own list.
        fun page(n: Int) = screen.supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$n")!!.requireView()
        val store = page(0).findViewById<RecyclerView>(R.id.rv_task_volume)
        // The store is ready once it lists 7 vouchers and shows the 10.00 balance; before any
        // purchase, 1 voucher is already ongoing.
        waitFor("the store") { rows(store) == 7 && text(screen.window.decorView, R.id.tv_db_integral) == "10.00" }
        assertEquals("1", text(screen.window.decorView, R.id.tv_ongoing_tasks))

        // Buys the voucher in row 1, then waits 1.1 s so the next tap is not swallowed inside the
        // one-second window noted above.
        fun buy() { click(row(store, 1).findViewById(R.id.rt_converted)); Thread.sleep(1100) }
        buy()
        // The purchase takes all 10 coins: balance 0.00, a success toast and 2 ongoing vouchers.
        waitFor("the purchase") { text(screen.window.decorView, R.id.tv_db_integral) == "0.00" }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        assertEquals("2", text(screen.window.decorView, R.id.tv_ongoing_tasks))
        buy()
        // A second purchase with no coins left is refused by toast, and the ongoing count stays 2.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "多宝通证余额不足" }
        assertEquals("2", text(screen.window.decorView, R.id.tv_ongoing_tasks))

        // Tabs 1 to 3 must list 2, 1 and 0 vouchers, and none of them may offer load-more, since
        // no full page came back.
        listOf(1 to 2, 2 to 1, 3 to 0).forEach { (tab, count) ->
            pager.currentItem = tab
            val list = page(tab).findViewById<RecyclerView>(R.id.rv_task_volume)
            waitFor("tab $tab") { rows(list) == count && !loadMoreOn(page(tab).findViewById(R.id.refreshLayout)) }
        }
    }

    @Test
    fun valueRecordsPageWhatTheUserDid() {
        val mobile = registerUser()
        giveCoins(mobile, 10.0)
        useAccount(mobile)
        call<Boolean> { Mode.buyPackage("3", it) }.getOrThrow()
        repeat(7) { call<Boolean> { Mode.doTask(4, it) }.getOrThrow() }
        // Ten zero-amount bio records go straight into the backend's state, under its lock, so the
        // bio list runs past one page without changing the total.
        synchronized(backend.state) { repeat(10) { backend.state.addRecord(backend.state.userByMobile(mobile)!!, "bio", 0.0, "测试") } }
        // Token cleared so the app logs in through its own screen.
        Preference.api_token = ""
        val main = startMain()
        loginThroughScreen(mobile)
        val v = taskTab(main).requireView()
        drainStarted()

        click(v.findViewById(R.id.ll_ecological_value))
        val bio = follow(nextStarted())
        waitText(bio.window.decorView, R.id.tv_basic_ecological_value, "2.00")
        // A first page of 10 rows. After the load-more that loadMoreFails checks for
        // getBioRecordList, a new autoLoadMore must still bring the missing rows, 12 in all.
        waitFor("its first page") { rows(bio.findViewById(R.id.rv_ecological_value)) == 10 }
        loadMoreFails(bio.findViewById(R.id.refreshLayout), "getBioRecordList")
        bio.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        waitFor("the page that failed") { rows(bio.findViewById(R.id.rv_ecological_value)) == 12 }

        click(v.findViewById(R.id.ll_contribution_value))
        val cont = follow(nextStarted())
        // Contribution value is 2.80 with 7 records for this account.
        waitText(cont.window.decorView, R.id.tv_my_ecological_value, "2.80")
        waitFor("its records") { rows(cont.findViewById(R.id.rv_contribution_value)) == 7 }

        click(v.findViewById(R.id.rt_certificate_detail))
        val coins = follow(nextStarted())
        val list = coins.findViewById<RecyclerView>(R.id.rv_db_certificate)
        val refresh = coins.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        waitFor("the first page of coin records") { rows(list) == 10 }
        // A full first page of 10 coin records turns load-more on.
        assertTrue(loadMoreOn(refresh))
        loadMoreFails(refresh, "getCoinRecordList")
        refresh.autoLoadMore()
        waitFor("the second page") { rows(list) == 11 } // transfer, purchase, 7 videos, 2 days of voucher income
        waitFor("the footer to settle") { refresh.state == RefreshState.None }
        // A refresh drops the second page, back to 10 rows; newest comes first, so row 0 is the
        // last video report.
        refresh.autoRefresh()
        waitFor("the refresh") { rows(list) == 10 && !refresh.isRefreshing }
        assertEquals("观看第7个视频", text(row(list, 0), R.id.tv_reason))
    }

    @Test
    fun certificateTabLoadsThePortalWithTheTokenAndReloadsForAnotherUser() {
        val first = registerUser()
        val second = registerUser()
        val ctl = mainController()
        val main = ctl.get()
        drainStarted()
        click(main.findViewById(R.id.ll_certificate))
        // The certificate tab needs a login; tapped while logged out, it starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, started())

        loginThroughScreen(first)
        // Waits past the one-second repeat-tap window before tapping the tab again.
        Thread.sleep(1100)
        click(main.findViewById(R.id.ll_certificate))
        val f = main.supportFragmentManager.findFragmentByTag("certificate") as CertificateFragment
        // mAgentWeb is set once the tab has been shown; the last URL its WebView loaded is read
        // through the Robolectric shadow.
        val web = f.mAgentWeb!!.webCreator.webView
        assertEquals(portal + Preference.api_token.removePrefix("Bearer "), shadowOf(web).lastLoadedUrl)

        // After the second user logs in, leaving the screen and coming back must load the portal
        // again with the new token.
        loginThroughScreen(second)
        ctl.pause().resume()
        assertEquals(portal + Preference.api_token.removePrefix("Bearer "), shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun splashShowsTheAdWhenSwitchedOnAndWaitsTwoSecondsOtherwise() {
        // ad_switch stays on only while the first start reads the settings, and finally turns it
        // off even if the wait fails. The later ad splashes still show the ad, because they go by
        // the stored adv_open of 1.
        backend.settings.ad_switch = 1
        try {
            startMain()
            waitFor("the settings") { Preference.adv_open == 1 }
        } finally {
            backend.settings.ad_switch = 0
        }
        // Launches a fresh splash and waits until its container holds exactly one ad view.
        fun adSplash(): Pair<SplashActivity, FrameLayout> {
            drainStarted()
            val splash = launch(SplashActivity::class.java).get()
            val container = splash.findViewById<FrameLayout>(R.id.splash_container)
            waitFor("the ad") { container.visibility == View.VISIBLE && container.childCount == 1 }
            return splash to container
        }
        val (ended, _) = adSplash()
        // Left alone, the ad ends by itself, and the splash starts MainActivity and finishes.
        assertEquals(MainActivity::class.java.name, started())
        assertTrue(ended.isFinishing)
        val (skipped, container) = adSplash()
        // Finds the skip control by its visible text 跳过 inside the ad container; exactly one view
        // must match.
        val skip = ArrayList<View>().also { container.findViewsWithText(it, "跳过", View.FIND_VIEWS_WITH_TEXT) }
        click(skip.single())
        assertEquals(MainActivity::class.java.name, started())
        assertTrue(skipped.isFinishing)

        // This start reads the settings with the switch off, so adv_open becomes 0.
        startMain()
        waitFor("the settings") { Preference.adv_open == 0 }
        drainStarted()
        val splash = launch(SplashActivity::class.java).get()
        // After 1.9 s of main-looper time, nothing has been started yet. Then MainActivity is the
        // next started activity, and no ad view was added, so the plain splash waits about two
        // seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1900))
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertEquals(MainActivity::class.java.name, started())
        assertEquals(0, splash.findViewById<FrameLayout>(R.id.splash_container).childCount)
    }
}
