/*
 * Robolectric UI tests that drive the shopping app from its splash and home screens through
 * search, topic, goods details, buying, sharing and the in-app browser, against a test backend
 * reached at backend.baseUrl. The private helpers read the shadow application's queue of started
 * activities, find views on activities, dialogs or views, poll conditions through waitFor, and
 * call the web view client's shouldOverrideUrlLoading directly. Call order matters: drain empties
 * the queue before a click, so that nextStarted or startedOne sees only what that click started.
 * again sleeps between taps so the app's click throttle lets each tap through.
 */
package com.ixsavo.duoshenggou

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.duoshenggou.ui.activity.goodsdetails.GoodsDetailsActivity
import com.ixsavo.duoshenggou.ui.activity.goodsshare.GoodsShareActivity
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.search.SearchEditActivity
import com.ixsavo.duoshenggou.ui.activity.splash.SplashActivity
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.duoshenggou.ui.dialog.BindingDialog
import com.ixsavo.duoshenggou.ui.dialog.GoShoppingDialog
import com.ixsavo.duoshenggou.ui.dialog.RecommendedSearchDialog
import com.ixsavo.duoshenggou.ui.dialog.ShareWXDialog
import com.ixsavo.duoshenggou.ui.fragment.home.HomeFragment
import com.ixsavo.duoshenggou.ui.fragment.search.SearchGoodsFragment
import com.ixsavo.resource.net.response.TaskCenter
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.banner.views.BannerViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * JUnit makes a new instance for each test method, so the started field below never carries over
 * between tests; shared setup such as waitFor, click, launch and nextStarted comes from
 * AppTestSupport.
 */
class ShoppingJobsTest : AppTestSupport() {
    companion object {
        /**
         * These are app-scheme links that a shop page asks its web view to open; the tests check
         * only the scheme of the data on the intent this starts, not the rest of the link.
         */
        const val TB_LINK = "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav"
        const val PDD_LINK = "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=300001"
        const val JD = "com.jingdong.app.mall"
    }

    /**
     * Pulls started intents until the queue returns null, so intents left by the splash or home
     * launch are discarded and the next read returns the one from the following click.
     */
    private fun drain() { while (shadowOf(app).nextStartedActivity != null) Unit }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun again() = Thread.sleep(1100) // one click a second gets through the app's throttle
    /**
     * Each poll sleeps, clicks once and then checks reacted, so a tap the app ignores is simply
     * repeated; 15000 is passed as the limit for waitFor.
     */
    private fun tapUntil(what: String, view: View, reacted: () -> Boolean) = waitFor(what, 15000) { again(); click(view); reacted() }
    /**
     * Holds the last intent taken by startedOne, so a test can read it after tapUntil succeeds.
     */
    private var started: Intent? = null
    /**
     * Takes at most one intent from the queue and reports whether there was one, which makes it
     * usable as the reacted check of tapUntil.
     */
    private fun startedOne() = shadowOf(app).nextStartedActivity?.also { started = it } != null
    /**
     * Dispatches on the receiver's type; anything that is neither an Activity nor a Dialog is cast
     * to View and throws ClassCastException if it is not one.
     */
    private fun <T : View> find(on: Any, id: Int): T = when (on) { is Activity -> on.findViewById(id); is Dialog -> on.findViewById(id); else -> (on as View).findViewById(id) }
    private fun text(on: Any, id: Int) = find<TextView>(on, id).text.toString()
    /**
     * Gives 0 while the list has no adapter, so waits can poll before the list is set up.
     */
    private fun rows(rv: RecyclerView) = rv.adapter?.itemCount ?: 0
    /**
     * findViewHolderForAdapterPosition is null until position i is laid out, so this waits for a
     * holder first and only then returns its item view.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        waitFor("row $i") { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }
    /**
     * Gives the simple class name, so "…webview.WebViewActivity" becomes "WebViewActivity"; an
     * intent without an explicit component throws here.
     */
    private fun name(i: Intent) = i.component!!.className.substringAfterLast('.')
    /**
     * Values come back in key order, with null for a missing key, so comparing with listOf checks
     * both presence and order.
     */
    private fun extras(i: Intent, vararg keys: String) = keys.map { i.getStringExtra(it) }
    /**
     * Registers a bare PackageInfo with the shadow package manager, enough for the app's
     * installed-app checks to find the package.
     */
    private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null when
     * there is none.
     */
    private fun webIn(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { webIn(it) }
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * Looks for the web view inside the latest dialog's window; the binding and shopping dialogs
     * show their pages this way.
     */
    private fun page() = webIn(dialog().window!!.decorView)
    /**
     * False when no dialog has been shown yet or when the latest one has been dismissed.
     */
    private fun shown(): Boolean = ShadowDialog.getLatestDialog()?.isShowing == true
    private fun homeView(main: MainActivity) = (main.supportFragmentManager.findFragmentByTag("home") as HomeFragment).requireView()
    /**
     * The first child of the BannerViewPager is taken to be the ViewPager that holds the banner
     * pages.
     */
    private fun banner(on: Any, id: Int) = find<BannerViewPager>(on, id).getChildAt(0) as ViewPager
    private fun entries(home: View): RecyclerView {
        val pager = home.findViewById<ViewPager>(R.id.vp_function)
        // Waits until the function pager's first page is a RecyclerView with five laid-out
        // children, which is when the entries can be clicked.
        waitFor("the entries") { (pager.getChildAt(0) as? RecyclerView)?.childCount == 5 }
        return pager.getChildAt(0) as RecyclerView
    }
    /** Whether the list is filled again (replaced or appended) from now on. */
    private fun refilled(rv: RecyclerView): () -> Boolean {
        // seen is set only by whole-list changes or inserts, which cover both a replace and an
        // append; removals and range changes are not counted.
        var seen = false
        // The observer is attached when this helper is called, so it must be called before the
        // action that refetches; a refill that happened earlier is never seen.
        rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { seen = true }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { seen = true }
        })
        return { seen }
    }
    /**
     * Fetches the task center through Mode.pageTask and gives the status of the task with this id;
     * getOrThrow fails the test on an error result, and first throws if no task has that id.
     */
    private fun done(task: Int) = call<TaskCenter> { Mode.pageTask(it) }.getOrThrow().tasks.first { it.id == task }.status
    /**
     * Formats a date offset from the current date in the default zone; for example today(30) is
     * the date 30 days ahead as yyyy-MM-dd, and today(0, "yyyy.MM.dd") uses dots.
     */
    private fun today(plusDays: Long = 0, pattern: String = "yyyy-MM-dd") = LocalDate.now().plusDays(plusDays).format(DateTimeFormatter.ofPattern(pattern))

    /** A page asking its web view for a link (as a shop page's redirect to its app does). */
    private fun navigate(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = mapOf<String, String>()
    })

    /** The user finishing an authorisation page in the browser. */
    private fun visit(url: String) { URL(url).readText() }

    private fun mainController(): ActivityController<MainActivity> {
        // The agreement flag is set before the splash screen starts, so the splash goes on to
        // start the main screen, whose intent is then taken with nextStarted.
        Preference.isAgree = true
        launch(SplashActivity::class.java)
        // Returns the controller rather than the activity so a test can drive pause and resume.
        return launch(MainActivity::class.java, nextStarted())
    }

    private fun homeFeed(home: View): RecyclerView = home.findViewById<RecyclerView>(R.id.rv_goods_list).also { feed ->
        waitFor("the home feed") { rows(feed) == 10 }
        drain()
    }

    /** From the app's start, taps row [i] of the home feed and opens its goods details. */
    private fun detailsFromHome(i: Int): ActivityController<GoodsDetailsActivity> {
        // Opens the details screen from the intent that the row's click started.
        click(row(homeFeed(homeView(startMain())), i))
        return launch(GoodsDetailsActivity::class.java, nextStarted())
    }

    /** What a tap on each of the home banners opened, by screen. */
    private fun bannerStarts(): Map<String, Intent> {
        val pager = banner(homeView(startMain()), R.id.bp_adv_images)
        (pager.parent as BannerViewPager).stopTimer()
        waitFor("the banners") { pager.adapter?.count == 3 }
        // With three pages, showing page 1 makes the pager attach its neighbours on both sides, so
        // all three pages become children and can be clicked.
        pager.setCurrentItem(1, false)
        waitFor("all three banner pages") { pager.childCount == 3 }
        drain()
        // Each click is paired with the intent it started, and the results are keyed by screen
        // name, so two banners that opened the same screen would collapse into one entry.
        return pager.children.toList().map { click(it); nextStarted() }.associateBy { name(it) }
    }

    /**
     * Maps each search fragment's "type" argument (tb, pdd and so on) to its result list; a
     * fragment without that argument throws.
     */
    private fun searchLists(search: SearchEditActivity) = search.supportFragmentManager.fragments.filterIsInstance<SearchGoodsFragment>()
        .associate { it.arguments!!.getString("type")!! to it.requireView().findViewById<RecyclerView>(R.id.rv_search_goods_list) }

    /**
     * Registers a new user, logs in through the screens, and returns what registerUser gave, which
     * the share test reuses as the mobile number.
     */
    private fun loggedIn(): String = registerUser().also { loginThroughScreen(it) }

    @Test
    fun homeShowsBannersEntriesAndFeedAndPages() {
        val home = homeView(startMain())
        val feed = homeFeed(home)
        val refresh = home.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertEquals(3, banner(home, R.id.bp_adv_images).adapter!!.count)
        val entries = entries(home)
        assertTrue(text(row(feed, 0), R.id.tv_goods_title_value).endsWith("夏季纯棉短袖T恤女宽松"))

        refresh.autoLoadMore()
        waitFor("page 2 appended") { rows(feed) == 17 }
        // The refresh starts only after load-more has gone back to the idle state, so the two
        // loads do not overlap.
        waitFor("the load-more ends") { refresh.state == RefreshState.None }
        refresh.autoRefresh()
        waitFor("page 1 alone again") { rows(feed) == 10 }

        click(row(feed, 4))
        val item = nextStarted()
        assertEquals("GoodsDetailsActivity", name(item))
        assertEquals(listOf("200001", "jd", "3", "30.00"), extras(item, "id", "source", "cat_id", "coupon_amount"))
        click(entries.getChildAt(1))
        val topic = nextStarted()
        assertEquals(listOf("SourceActivity", "jd"), listOf(name(topic), topic.getStringExtra("source")))
    }

    @Test
    fun homeBannersRouteByLinkTypeAndTheBrowserShowsItsPage() {
        // Each of the three banners uses a different link type, and each routes to its own screen
        // with its own extras.
        val opened = bannerStarts()
        assertEquals(listOf("tb", "1"), extras(opened.getValue("SourceActivity"), "source", "material_id"))
        assertEquals(listOf(backend.baseUrl + "page/guide-1.html", "新手指南"), extras(opened.getValue("WebViewActivity"), "webUrl", "strTitle"))
        assertEquals(listOf("100001", "tb", "1"), extras(opened.getValue("GoodsDetailsActivity"), "id", "source", "cat_id"))
        val web = launch(WebViewActivity::class.java, opened.getValue("WebViewActivity")).get()
        assertEquals("新手指南", text(web, R.id.tv_title))
        assertEquals(backend.baseUrl + "page/guide-1.html", shadowOf(webIn(web.findViewById(R.id.ll_web_view))).lastLoadedUrl)
    }

    @Test
    fun clipboardTextOffersASearchOnlyForRealText() {
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("", "abc12345"))
        val main = mainController()
        assertTrue(ShadowDialog.getShownDialogs().none { it is RecommendedSearchDialog })

        clipboard.setPrimaryClip(ClipData.newPlainText("", "夏季纯棉短袖"))
        // The offer appears only after a pause and resume, so the clipboard is checked again when
        // the screen comes back.
        main.pause().resume()
        val offer = ShadowDialog.getShownDialogs().filterIsInstance<RecommendedSearchDialog>().single()
        assertEquals("夏季纯棉短袖", text(offer, R.id.tv_goods_title))
        click(offer.findViewById(R.id.rtv_search_now))
        val search = follow(nextStarted()) as SearchEditActivity
        val tb = searchLists(search).getValue("tb")
        waitFor("the offered search") { rows(tb) == 1 }
        // Accepting the offer both runs the Taobao search and records the keyword as the search
        // history.
        assertEquals("夏季纯棉短袖", Preference.search_history)
    }

    @Test
    fun searchListsTheVisiblePlatformAndTheOthersWhenShown() {
        val main = startMain()
        drain()
        click(homeView(main).findViewById(R.id.tb_search_bar))
        val search = follow(nextStarted()) as SearchEditActivity
        // An empty keyword only shows a toast and leaves the history empty.
        click(search.findViewById(R.id.tv_search))
        assertEquals("搜索关键值不能为空", toast())
        assertEquals("", Preference.search_history)

        search.findViewById<EditText>(R.id.rt_input_goods_search).setText("夏季")
        // The second tap on the search button follows the first within the throttle window, so it
        // waits first.
        again()
        click(search.findViewById(R.id.tv_search))
        val lists = searchLists(search)
        waitFor("the Taobao results") { rows(lists.getValue("tb")) == 1 }
        // Only the visible Taobao tab has searched so far; the PDD list fills only after page 2 of
        // the pager is shown.
        assertEquals(0, rows(lists.getValue("pdd")))
        search.findViewById<ViewPager>(R.id.vp_fragment).currentItem = 2
        waitFor("the PDD results") { rows(lists.getValue("pdd")) == 1 }
        assertTrue(text(row(lists.getValue("pdd"), 0), R.id.tv_goods_title_value).endsWith("夏季冰丝阔腿裤女"))
        assertEquals("夏季", Preference.search_history)
    }

    @Test
    fun anIncomingKeywordSearchesItsTabsPlatformAndHistoryKeepsEachKeywordOnce() {
        // The keyword arrives as the searchTitle extra and starts the Taobao search without a tap.
        var search = launch(SearchEditActivity::class.java, Intent(app, SearchEditActivity::class.java).putExtra("searchTitle", "夏季")).get()
        val tb = searchLists(search).getValue("tb")
        waitFor("the results") { rows(tb) > 0 }
        assertEquals(1, rows(tb))
        for (k in listOf("夏季冰丝", "冰丝", "冰丝")) {
            again()
            search.findViewById<EditText>(R.id.rt_input_goods_search).setText(k)
            click(search.findViewById(R.id.tv_search))
        }
        // History entries are joined with '&' in first-searched order, and the repeated "冰丝" is
        // stored only once.
        assertEquals("夏季&夏季冰丝&冰丝", Preference.search_history)

        // A fresh screen with no keyword shows the three saved entries; tapping one fills the
        // input and searches again, and deleting clears both the list and the preference.
        search = launch(SearchEditActivity::class.java).get()
        val history = search.findViewById<RecyclerView>(R.id.search_history)
        assertEquals(3, rows(history))
        click(row(history, 0).findViewById(R.id.tv_history))
        assertEquals("夏季", text(search, R.id.rt_input_goods_search))
        waitFor("the re-search") { rows(searchLists(search).getValue("tb")) == 1 }
        click(search.findViewById(R.id.tv_delete_history))
        assertEquals(0, rows(history))
        assertEquals("", Preference.search_history)
    }

    @Test
    fun topicPageListsItsGoodsPagesAndSearchesItsKeyword() {
        val entries = entries(homeView(startMain()))
        drain()
        click(entries.getChildAt(0))
        val topic = follow(nextStarted())
        val grid = topic.findViewById<RecyclerView>(R.id.rc_like_goods)
        // The topic's first page has 10 goods and its second page only 1, so the wait checks for
        // 11 rows with the refresh idle.
        waitFor("the topic's goods") { rows(grid) == 10 }
        waitFor("the topic's banner") { banner(topic, R.id.bp_adv_source_images).adapter?.count == 1 }
        val refresh = topic.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoLoadMore()
        waitFor("page 2, the last") { rows(grid) == 11 && refresh.state == RefreshState.None }

        // a new search with a full first page pages on
        val keyword = topic.findViewById<EditText>(R.id.fet_input_keyword)
        // Searching with the keyword field empty reloads a full first page, and paging works again
        // from it.
        click(topic.findViewById(R.id.iv_search))
        waitFor("the new search") { rows(grid) == 10 }
        refresh.autoLoadMore()
        waitFor("its page 2") { rows(grid) == 11 }
        again()
        keyword.setText("坚果")
        click(topic.findViewById(R.id.iv_search))
        // A keyword with one match narrows the grid to that item, and one with no match empties
        // it.
        waitFor("the keyword's goods") { rows(grid) == 1 }
        assertEquals("坚果大礼包混合装1kg", text(row(grid, 0), R.id.tv_goods_title_value))
        again()
        keyword.setText("没有这种东西")
        click(topic.findViewById(R.id.iv_search))
        waitFor("no goods") { rows(grid) == 0 }
    }

    @Test
    fun goodsDetailsShowTheItemCouponAndGuessYouLikeOnce() {
        val screen = detailsFromHome(3).get()
        waitFor("the item") { text(screen, R.id.tv_shop_name) == "居家好物店" }
        assertTrue(text(screen, R.id.tv_goods_title).endsWith("厨房收纳置物架"))
        // These texts are the original price, the price after the coupon, the bonus and the
        // ecological value for row 3's item.
        assertEquals(listOf("39.9", "29.9", "3", "+0.3"), listOf(R.id.tv_original_price, R.id.tv_post_coupon_price_value, R.id.tv_bonus, R.id.tv_ecological_value).map { text(screen, it) })
        waitFor("the images") { banner(screen, R.id.bp_goods_images).adapter?.count == 3 }
        waitFor("the coupon") { screen.findViewById<View>(R.id.rl_coupon).visibility == View.VISIBLE }
        assertEquals("满39.90元减10.00元", text(screen, R.id.tv_coupon_info))
        assertEquals("使用期限:${today()} - ${today(30)}", text(screen, R.id.tv_coupon_time_info))
        val like = screen.findViewById<RecyclerView>(R.id.rc_like_goods)
        waitFor("guess you like") { rows(like) == 4 }
        // Registered before login so that the guess-you-like refetch triggered by logging in is
        // caught; the row count stays at 4, not doubled.
        val fetchedAgain = refilled(like)
        loggedIn()
        waitFor("guess you like after login") { fetchedAgain() }
        assertEquals(4, rows(like))
        // Task 5 is completed by browsing the details screen once a user is logged in.
        waitFor("the browsing task") { done(5) == 1 }
    }

    @Test
    fun buyingOnTaobaoLinksTheAccountThenHandsTheItemToTaobao() {
        loggedIn()
        val details = detailsFromHome(0)
        val screen = details.get()
        val buy = screen.findViewById<View>(R.id.tv_buy_money)
        waitFor("the item") { text(screen, R.id.tv_shop_name) == "棉语旗舰店" }
        click(buy)
        // With no Taobao authorisation yet, the buy tap shows the binding dialog instead of
        // starting a screen.
        val binding = dialog() as BindingDialog
        assertEquals("请完成淘宝授权", text(binding, R.id.tv_binding_text))
        click(binding.findViewById(R.id.rtv_search_now))
        // The dialog's web view must have loaded the authorisation URL stored in
        // Preference.tb_oauth_url.
        waitFor("the Taobao authorisation page") { page()?.let { shadowOf(it).lastLoadedUrl } == Preference.tb_oauth_url }
        visit(Preference.tb_oauth_url)
        dialog().dismiss()
        // Pause and resume let the details screen pick up the authorisation, which is then seen in
        // tb_special_id.
        details.pause().resume()
        waitFor("the authorisation") { Preference.tb_special_id.isNotEmpty() }

        // Taps are repeated until one starts a screen; without the Taobao app installed, this is
        // the in-app browser with the promotion link.
        tapUntil("the promotion link", buy) { startedOne() }
        val web = started!!
        assertEquals(listOf("WebViewActivity", "tb", "天猫"), listOf(name(web)) + extras(web, "source", "strTitle"))
        assertTrue(web.getStringExtra("webUrl")!!.startsWith(backend.baseUrl + "go/tb/100001?pid="))

        install("com.taobao.taobao")
        again()
        // Once the app is installed, the same link opens in a dialog's web view instead, and the
        // page's redirect to the tbopen scheme starts an outside app.
        click(buy)
        val page = page()!!
        assertEquals(web.getStringExtra("webUrl"), shadowOf(page).lastLoadedUrl)
        navigate(page, TB_LINK)
        assertEquals("tbopen", nextStarted().data!!.scheme)
    }

    @Test
    fun buyingOnPddBindsFirstAndGuessYouLikeStaysSingle() {
        loggedIn()
        val details = detailsFromHome(7)
        val screen = details.get()
        val buy = screen.findViewById<View>(R.id.tv_buy_money)
        waitFor("the item") { text(screen, R.id.tv_shop_name) == "纸品工厂店" }
        // The PDD item's coupon dates use dots (yyyy.MM.dd), unlike the Taobao item's dashes.
        assertEquals("使用期限:${today(0, "yyyy.MM.dd")} - ${today(30, "yyyy.MM.dd")}", text(screen, R.id.tv_coupon_time_info))
        val like = screen.findViewById<RecyclerView>(R.id.rc_like_goods)
        // The buy tap is made only once the binding link has been fetched, since the binding flow
        // opens that link.
        waitFor("guess you like and the binding link") { rows(like) == 1 && screen.pddBindingURL != null }
        click(buy)
        val binding = dialog() as BindingDialog
        assertEquals("请完成拼多多授权", text(binding, R.id.tv_binding_text))
        click(binding.findViewById(R.id.rtv_search_now))
        assertTrue(dialog() is GoShoppingDialog)
        // Confirming the binding shows the shopping dialog and also starts the browser on the
        // binding link with source pdd.
        val bind = nextStarted()
        assertEquals(listOf("WebViewActivity", screen.pddBindingURL!!.url, "pdd"), listOf(name(bind)) + extras(bind, "webUrl", "source"))
        visit(bind.getStringExtra("webUrl")!!)
        // Registered before the dialog is dismissed and the screen resumes, so the refetch after
        // binding is caught, and the list must still hold a single row.
        val fetchedAgain = refilled(like)
        dialog().dismiss()
        details.pause().resume()
        waitFor("guess you like after binding") { fetchedAgain() }
        assertEquals(1, rows(like))

        install("com.xunmeng.pinduoduo")
        // After binding, with PDD installed, taps repeat until the shopping dialog is showing; its
        // web view loads the PDD promotion link.
        tapUntil("the promotion link in the shopping page", buy) { dialog() is GoShoppingDialog && shown() }
        val page = webIn(dialog().findViewById(R.id.ll_view))!!
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith(backend.baseUrl + "go/pdd/300001?pid="))
        navigate(page, PDD_LINK)
        assertEquals("pinduoduo", nextStarted().data!!.scheme)
    }

    @Test
    fun buyingOnJdOpensTheJdAppThroughKepler() {
        loggedIn()
        val screen = detailsFromHome(4).get()
        val buy = screen.findViewById<View>(R.id.tv_buy_money)
        waitFor("the item") { text(screen, R.id.tv_shop_name).isNotEmpty() }
        click(buy)
        // Without the JD app, the buy tap opens the in-app browser titled 京东 on the go/jd
        // promotion link.
        val web = nextStarted()
        assertEquals(listOf("WebViewActivity", "京东"), listOf(name(web), web.getStringExtra("strTitle")))
        val link = web.getStringExtra("webUrl")!!
        assertTrue(link.startsWith(backend.baseUrl + "go/jd/200001?pid="))

        install(JD)
        // The resolve entry makes a VIEW intent for that link, limited to the JD package,
        // resolvable, which the app needs before it hands the link to JD.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(JD),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = JD; name = "Main" } })
        again()
        click(buy)
        val jd = nextStarted()
        assertEquals(listOf(JD, link), listOf(jd.`package`, jd.dataString))
        // The hand-off goes straight to the JD app, with no dialog shown.
        assertTrue(!shown())
    }

    @Test
    fun sharingMakesAPosterSavesAndSharesOnePickedImage() {
        val mobile = loggedIn()
        // Authorises Taobao for this user and then logs in again with the same mobile before
        // sharing.
        visit(Preference.tb_oauth_url)
        loginThroughScreen(mobile)
        val screen = detailsFromHome(0).get()
        // Taps on share repeat until a started intent carries strCode, the Taobao code that is
        // later pasted into the share text.
        tapUntil("the share with the Taobao code", screen.findViewById(R.id.tv_share_money)) { startedOne() && started!!.getStringExtra("strCode") != null }
        assertTrue(started!!.getStringExtra("shareUrl")!!.startsWith(backend.baseUrl + "go/tb/100001?pid="))
        val shareScreen = launch(GoodsShareActivity::class.java, started!!)
        val share = shareScreen.get()
        assertTrue(text(share, R.id.edit_adv_text).contains(started!!.getStringExtra("strCode")!!))
        val images = share.findViewById<RecyclerView>(R.id.rc_images)
        waitFor("the poster and the item's images") { rows(images) == 5 }
        // The list holds a poster plus four item images, and one of the five starts out selected.
        assertEquals("保存图片(1/5)", text(share, R.id.rv_save_image))

        click(share.findViewById(R.id.tv_share_friend))
        // Without WeChat installed, sharing to friends stops at a toast.
        assertEquals("未安装微信", toast())
        install("com.tencent.mm")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(row(images, 0).findViewById(R.id.iv_select_image))
        assertEquals("保存图片(0/5)", text(share, R.id.rv_save_image))
        again()
        click(share.findViewById(R.id.tv_share_friend))
        assertEquals("至少选择一张图片", toast())
        // Resetting clears the earlier toast, so the next assertion can only pass on a toast
        // raised by the save tap.
        ShadowToast.reset()
        click(share.findViewById(R.id.rv_save_image))
        assertEquals("至少选择一张图片", toast())
        // With nothing selected, neither share nor save gets as far as the share dialog.
        assertTrue(ShadowDialog.getShownDialogs().none { it is ShareWXDialog })

        click(row(images, 0).findViewById(R.id.iv_select_image))
        again()
        click(share.findViewById(R.id.rv_save_image))
        assertTrue(dialog() is ShareWXDialog)
        click(share.findViewById(R.id.tv_share_friend))
        click(share.findViewById(R.id.tv_share_weChat_moments))
        // Sharing to friends and to moments completes tasks 7 and 8.
        waitFor("the share tasks") { done(7) == 1 && done(8) == 1 }

        // closed and opened again: the same images are drawable
        shareScreen.pause().stop().destroy()
        val again = follow(started!!) as GoodsShareActivity
        waitFor("the images again") { again.imageInfos!!.size == 5 && again.imageInfos!!.all { it.bitmap != null } }
        assertTrue(again.imageInfos!!.none { it.bitmap!!.isRecycled })
    }

    @Test
    fun browserHandsShopLinksOnlyToInstalledApps() {
        // Each platform gets a fresh browser on its own promotion link: first without its app,
        // then with it installed.
        for ((source, pkg, link) in listOf(Triple("tb", "com.taobao.taobao", TB_LINK), Triple("pdd", "com.xunmeng.pinduoduo", PDD_LINK))) {
            val shop = launch(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)
                .putExtra("webUrl", backend.baseUrl + "go/$source/1").putExtra("strTitle", source).putExtra("source", source)).get()
            val page = webIn(shop.findViewById(R.id.ll_web_view))!!
            // Drained so that assertNull below can only see an intent started by the navigation.
            drain()
            ShadowToast.reset()
            navigate(page, link)
            // Without the app, the redirect only shows the not-installed toast and starts nothing.
            assertTrue(toast().startsWith("检测到您未安装"))
            assertNull(shadowOf(app).nextStartedActivity)
            install(pkg)
            navigate(page, link)
            // Once the package is installed, the same navigation starts an intent whose data has
            // the link's own scheme.
            assertEquals(Uri.parse(link).scheme, nextStarted().data!!.scheme)
        }
    }
}
