/*
 * Builds the home screen: `lazyLoad` asks the presenter for the banner list, the topic entries and
 * the first page of products. The matching callbacks fill a banner carousel, a paged grid of topic
 * entries tied to an indicator, and a product list with pull-to-refresh and load-more. The refresh
 * and load-more listeners, `loadData` and the success and failure callbacks all share
 * `currentPage`. The banner's current color also drives how the search bar fades in as the page
 * scrolls. While the fragment is visible and resumed, it runs a countdown task and offers a search
 * dialog for suitable clipboard text.
 */
package com.ixsavo.duoshenggou.ui.fragment.home

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsavo.duoshenggou.extend.eventClick
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpFragment
import com.ixsavo.duoshenggou.task.MyTask
import com.ixsavo.duoshenggou.ui.activity.goodsdetails.GoodsDetailsActivity
import com.ixsavo.duoshenggou.ui.activity.search.SearchEditActivity
import com.ixsavo.duoshenggou.ui.activity.source.SourceActivity
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.duoshenggou.ui.adapter.GoodsHomeListAdapter
import com.ixsavo.duoshenggou.ui.adapter.HomeTopicAdapter
import com.ixsavo.duoshenggou.ui.adapter.HomeTopicPagerAdapter
import com.ixsavo.duoshenggou.ui.adapter.TopicAdapter
import com.ixsavo.duoshenggou.ui.dialog.RecommendedSearchDialog
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.log.extend.logE
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.HomeImageInfo
import com.ixsavo.resource.util.RxCountDown
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.banner.views.BannerViewPager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 说明：首页
 */
class HomeFragment : BaseMvpFragment<HomeContract.View, HomePresent>(true), HomeContract.View {

    //banner
    private var advs: ArrayList<String>? = null

    // 专题分类
    private var menuViewPagerAdapter: HomeTopicPagerAdapter? = null // 分类viewPager
    /**
     * One RecyclerView per topic page. This same list instance is handed to the pager adapter, so
     * `setViewPagerData` edits it in place and then notifies the adapter.
     */
    private var mList: ArrayList<RecyclerView>? = null // 分类list
    private var homeTopicAdapter: HomeTopicAdapter? = null // 分类适配器

    //商品
    private var currentPage = 1
    /**
     * Page size sent with every request, and also the threshold for deciding that a returned page
     * was the last one.
     */
    private val rows = 10
    /**
     * With 3 rows of 5 columns, each topic page holds rowNum * columnNum = 15 entries.
     */
    private val rowNum = 3//布局行数
    private val columnNum = 5//每行数量
    private var goodsHomeListAdapter: GoodsHomeListAdapter? = null
    private var data: MutableList<CPSProductList>? = null

    /**
     * Kept in step with `onHiddenChanged`, so `onResume` does not start the countdown or read the
     * clipboard for a hidden fragment.
     */
    var pageisHidden = false//fragment是否隐藏

    /**
     * Color string of the current banner, parsed with `Color.parseColor` wherever it is used. When
     * it is null or empty, the scroll listener falls back to the default color.
     */
    private var toolbarColor: String? = null

    /**
     * Kept so `onPause` and `onHiddenChanged` can stop the running countdown.
     */
    var taskCountDisposable: Disposable? = null// 每日爆款任务 倒计时

    /**
     * Seconds left on the countdown. Each tick overwrites it, so a countdown stopped and started
     * again resumes from the remaining seconds instead of starting over.
     */
    var taskCount = 0 // 每日爆款任务 倒计时 个数

    override fun attachPresenter(): HomePresent {
        return HomePresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        // The view is attached first, so later presenter calls have somewhere to deliver their
        // callbacks.
        presenter?.attachView(this)

        advs = ArrayList()
        initTypePager()
        initTypeNavigator()
        initRefreshLayout()

        //沉浸式状态栏和标题栏
        tb_search_bar.setPadding(0, getStatusBarHeight(activity!!), 0, 0)

        //搜索
        tb_search_bar.eventClick(Consumer<Unit> {
            //跳搜索
            startActivity(SearchEditActivity::class.java)
        })

        //滑动监听
        ns_home_page.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Scroll distance for a fully opaque bar, read once when the listener is created.
            val yh = resources.getDimensionPixelSize(R.dimen.y850)
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Example with yh = 850 px: scrollY 50 is under 85, so scale is 0 and the bar
                // stays transparent. scrollY 425 gives scale 0.5, a half blend. Any scrollY of 850
                // or more uses the solid color. scrollY 0 matches neither branch, so the color is
                // left as it was last set.
                if (scrollY > 0 && scrollY < yh) {
                    val scale = if (scrollY < yh / 10) 0f else scrollY.toFloat() / yh
                    // The blend runs from 0, which is fully transparent, toward the toolbar color.
                    tb_search_bar.setBackgroundColor(ColorUtils.blendARGB(0, Color.parseColor(if (TextUtils.isEmpty(toolbarColor)) "#798BF9" else toolbarColor), scale))
                } else if (scrollY > 0 && scrollY >= yh) {
                    tb_search_bar.setBackgroundColor(Color.parseColor(if (TextUtils.isEmpty(toolbarColor)) "#798BF9" else toolbarColor))
                }
            }
        })

    }

    /**
     * The product request reads `currentPage` at this moment, which is 1 on first load.
     */
    override fun lazyLoad() {
        //数据加载
        loadData()
        presenter?.getBannerList()
        presenter?.getEntryList()
    }

    override fun onResume() {
        super.onResume()
        // Both actions are skipped while the fragment is hidden. `onHiddenChanged` restarts the
        // countdown when it becomes visible again.
        if (!pageisHidden) {
            doBrowseHotTask()
            //检查剪切板是否有口令
            checkClipboardForSearch(activity!!)

        }
    }

    override fun onPause() {
        super.onPause()
        //停止每日爆款任务
        if (taskCountDisposable != null && !taskCountDisposable!!.isDisposed()) {
            // Only the subscription is disposed. `taskCount` keeps the remaining seconds for the
            // next start.
            taskCountDisposable!!.dispose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because the synthetic view reference can be null once the view is gone. Stopping
        // the timer ends the automatic page turns.
        if (bp_adv_images != null) {
            bp_adv_images.stopTimer()
        }
    }

    /**
     * 功能描述：主题分类初始化
     */
    private fun initTypePager() {
        mList = ArrayList()
        // The adapter holds `mList` itself, which is why `mList` must be created before the
        // adapter.
        menuViewPagerAdapter = HomeTopicPagerAdapter(mList!!)
        vp_function.setAdapter(menuViewPagerAdapter)
    }

    /**
     * 功能描述：每日浏览爆款任务
     */
    private fun doBrowseHotTask() {
        // The countdown runs only while seconds remain. Otherwise any leftover tip is hidden.
        if (taskCount > 0) {
            taskCountDisposable = RxCountDown.countdown(taskCount)
                    .doOnSubscribe(Consumer<Disposable> { })
                    .subscribe(Consumer<Int> { secondsLeft ->
                        tv_task_tip.setVisibility(View.VISIBLE)
                        // For example, with 12 seconds left the tip reads "浏览商品(12)秒之后 完成每日爆款任务".
                        val tipMessage = String.format("浏览商品(%d)秒之后 完成每日爆款任务", secondsLeft)
                        tv_task_tip.setText(tipMessage)
                        taskCount = secondsLeft
                    }, Consumer<Throwable> {

                    }, object : Action {
                        override fun run() {
                            logD("上传每日爆款任务 完成")
                            // Runs only when the countdown completes, not when it is disposed
                            // early, so the task is reported only after the full time has passed.
                            MyTask.doTask(MyTask.task_browse_hot)
                            if (tv_task_tip.visibility == View.VISIBLE)
                                tv_task_tip.visibility = View.GONE
                        }
                    })
            // Also tracked in `mCompositeDisposable`, so the base fragment's bulk disposal covers
            // it as well.
            mCompositeDisposable.add(taskCountDisposable!!)
        } else if (tv_task_tip.visibility == View.VISIBLE) {
            tv_task_tip.visibility = View.GONE
        }
    }

    /**
     * 功能描述： 初始化 指示器分类
     */
    private fun initTypeNavigator() {

        val commonNavigator = CommonNavigator(HostApplication.getApplication())
        // Adjust mode lets the indicator items share the available width.
        commonNavigator.setAdjustMode(true)
        homeTopicAdapter = HomeTopicAdapter()
        commonNavigator.adapter = homeTopicAdapter
        topicIndicator.navigator = commonNavigator
        // Binds the indicator to `vp_function` so page swipes and indicator selection stay in
        // sync.
        ViewPagerHelper.bind(topicIndicator, vp_function)
        //推荐商品列表
        data = ArrayList()
        // The adapter is built on `data`. From here on, the list is changed only through the
        // adapter's `clear` and `addAll`.
        goodsHomeListAdapter = GoodsHomeListAdapter(activity!!.applicationContext, data!!, R.layout.item_goods_home_list)
        goodsHomeListAdapter?.onItemClickListener = object : GoodsHomeListAdapter.OnItemClickListener {
            override fun onItemClick(item: CPSProductList, position: Int) {
                val bundle = Bundle()
                // These keys make up the argument set that GoodsDetailsActivity receives from this
                // list. An empty coupon amount is sent as an empty string.
                bundle.putString("id", item.un_id)
                bundle.putString("source", item.source)
                bundle.putDouble("bonus", item.un_bonus)
                bundle.putDouble("purchase_save", item.un_purchase_save)
                bundle.putDouble("cont", item.un_cont)
                bundle.putString("cat_id", item.un_cat_id)
                bundle.putString("coupon_amount", if (TextUtils.isEmpty(item.un_coupon_amount)) "" else item.un_coupon_amount)
                bundle.putDouble("originalPrice", item.un_price)
                bundle.putDouble("finalPrice", item.un_final_price)
                startActivity(GoodsDetailsActivity::class.java, bundle)
            }
        }
        rv_goods_list.layoutManager = LinearLayoutManager(activity)
        // Turning off nested scrolling lets the list move with the outer NestedScrollView instead
        // of scrolling by itself.
        rv_goods_list.isNestedScrollingEnabled = false
        rv_goods_list.adapter = goodsHomeListAdapter
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Stored for `onResume`. Hiding stops the countdown and showing restarts it from the saved
        // `taskCount`.
        pageisHidden = hidden
        if (hidden) {
            //停止每日爆款任务
            if (taskCountDisposable != null && !taskCountDisposable!!.isDisposed()) {
                taskCountDisposable!!.dispose()
            }
        } else {
            doBrowseHotTask()
        }
    }

    /**
     * 广告轮播图片返回
     */
    override fun getBannerListCallback(data: List<HomeImageInfo>) {

        // `advs` is never cleared here, so every call appends to the URLs already added.
        for (banner in data) {
            advs?.add(banner.pic)
        }
        initBanner(advs!!, data)
    }

    /**
     * 获取分类图集
     */
    override fun getEntryListCallback(data: List<HomeImageInfo>) {
        setViewPagerData(data)
    }

    /**
     * 功能描述：数据回调
     */
    override fun getCPSProductListCallback(data: List<CPSProductList>) {
        // Example with rows = 10: if page 1 returns 7 items, load-more is turned off. If page 3
        // returns 4 items, load-more finishes with "no more data".
        if (currentPage == 1) {
            goodsHomeListAdapter!!.clear()

            if (data.size < rows) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
        } else {
            if (data.size < rows) {
                // The arguments are a 100 ms delay, success, and whether there is no more data.
                refreshLayout.finishLoadMore(100, true, true)
            } else {
                refreshLayout.finishLoadMore(100, true, false)
            }
        }
        // Page 1 replaces the list because it was cleared above. Later pages are appended.
        goodsHomeListAdapter!!.addAll(data)
        // Ends a pull-to-refresh as soon as data arrives, ahead of the 2 s fallback set in the
        // refresh listener.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(true)
        }
    }

    override fun listFailCallback() {
        // The failed page is asked for again by the next load-more.
        if (currentPage > 1) currentPage -= 1
        // Both the load-more and refresh indicators are closed as failed, so the user can try
        // again.
        refreshLayout.finishLoadMore(false)
        if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(false)
    }

    /**
     * 广告轮播图
     *
     * @param advs 数据
     */
    private fun initBanner(advs: List<String>, list: List<HomeImageInfo>) {
        // The URL list and `list` are passed side by side: clicks and page changes index into
        // `list` by position.
        bp_adv_images.initBanner(advs, true).addPageMargin(2, 20).addPointMargin(6).addStartTimer(8).addPointBottom(7).addRoundCorners(12)
                .finishConfig().addBannerListener(object : BannerViewPager.OnClickBannerListener {
                    override fun onBannerClick(position: Int) {
                        val cpsBanner = list[position]
                        val bundle = Bundle()
                        // Dispatch on `android_type`: 1 opens the URL in a web view, 2 opens
                        // SourceActivity, 3 opens goods details. Any other value shows a "type not
                        // supported" message.
                        if (cpsBanner.android_type == 1) {
                            if (TextUtils.isEmpty(cpsBanner.android)) {
                                showMessage("参数为空")
                                return
                            }
                            bundle.putString("webUrl", cpsBanner.android)
                            bundle.putString("strTitle", cpsBanner.title)
                            startActivity(WebViewActivity::class.java, bundle)
                        } else if (cpsBanner.android_type == 2) {//2 为专题详情
                            try {
                                if (TextUtils.isEmpty(cpsBanner.android)) {
                                    showMessage("参数为空")
                                    return
                                }
                                // "a=1&b=2" becomes bundle entries a="1" and b="2". Pieces without
                                // exactly one '=', such as "x" or "x=1=2", are skipped.
                                val strings = cpsBanner.android.split("&")
                                for (string in strings) {
                                    val keyValue = string.split("=")
                                    if (keyValue.size != 2) {
                                        continue
                                    }
                                    bundle.putString(keyValue[0], keyValue[1])
                                }
                                startActivity(SourceActivity::class.java, bundle)
                            } catch (e: Exception) {
                                logE("参数错误")
                                showMessage("参数错误")
                            }

                        } else if (cpsBanner.android_type == 3) {
                            if (TextUtils.isEmpty(cpsBanner.android)) {
                                showMessage("参数为空")
                                return
                            }
                            val strings = cpsBanner.android.split("&")
                            for (string in strings) {
                                val keyValue = string.split("=")
                                if (keyValue.size != 2) {
                                    continue
                                }
                                bundle.putString(keyValue[0], keyValue[1])
                            }
                            startActivity(GoodsDetailsActivity::class.java, bundle)
                        } else {
                            showMessage("参数type不支持")
                        }
                    }
                }).addBannerChangeListener(object : BannerViewPager.OnBannerChangeListener {
                    override fun onBanner(position: Int) {
                        if (activity != null) {
                            // Each page change recolors the backdrop and updates the color the
                            // scroll listener uses.
                            iv_adv_image.setBackgroundColor(Color.parseColor(list[position].color))
                            toolbarColor = list[position].color
                        }
                    }
                })
        if (list.isNotEmpty()) {
            // Before any page change fires, the color starts out as the last banner's color.
            toolbarColor = list[list.size - 1].color
        }
        if (!advs.isEmpty()) {
            iv_adv_image.setBackgroundColor(Color.parseColor(toolbarColor))
        }
    }

    /**
     * 分类赋值
     *
     * @param data 数据
     */
    private fun setViewPagerData(data: List<HomeImageInfo>) {
        // Example: 17 entries with 15 per page gives 17 / 15 = 1 plus a remainder of 2, so 2
        // pages: indices 0 to 15 and 15 to 17. An empty list gives 0 pages.
        mList?.clear()
        val total = rowNum * columnNum
        var realPageNum = data.size / total
        if (data.size % total > 0) {
            realPageNum++
        }
        for (i in 0 until realPageNum) {
            val context = HostApplication.getApplication()!!
            val view = RecyclerView(context)
            view.layoutManager = GridLayoutManager(context, columnNum)
            val startIndex = i * total
            var endIndex = (i + 1) * total
            if (endIndex > data.size) {
                endIndex = data.size
            }
            // The slice is copied into its own list instead of keeping a view of the caller's
            // list.
            val list = ArrayList(data.subList(startIndex, endIndex))
            val adapter = TopicAdapter(context, columnNum, list, R.layout.item_home_topic)
            adapter.onItemClickListener = onTopicItemClickListener
            view.adapter = adapter

            mList?.add(view)
        }
        if (menuViewPagerAdapter != null) {
            menuViewPagerAdapter!!.notifyDataSetChanged()
        }

        // Height of one topic row, 76 dp, converted to pixels.
        val itemHeight = dp2px(HostApplication.getApplication()!!, 76f).toInt()//专题一个item高度dp

        // Example: 5 entries fit one row, so one row's height is used. 6 or more entries get the
        // full three-row height, even when only two rows are filled.
        val height = if (data.size > columnNum) (itemHeight * rowNum) else itemHeight// data.size超过一行（5个），则按rowNum行计算高度
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        vp_function.layoutParams = layoutParams
        // Keeps every page other than the current one loaded offscreen.
        vp_function.offscreenPageLimit = realPageNum - 1

        if (homeTopicAdapter != null) {
            // Tells the indicator how many pages to draw before it is refreshed.
            homeTopicAdapter!!.finalPageNum = realPageNum
        }
        homeTopicAdapter?.notifyDataSetChanged()
    }

    /**
     * 分类item 点击
     */
    private val onTopicItemClickListener =  object:TopicAdapter.OnItemClickListener{
        // Same type dispatch and key=value parsing as a banner click, here applied to a topic
        // entry.
        override fun onItemClick(item: HomeImageInfo, position: Int) {
            val bundle = Bundle()
            if (item.android_type == 1) {
                if (TextUtils.isEmpty(item.android)) {
                    showMessage("参数为空")
                    return
                }
                bundle.putString("webUrl", item.android)
                bundle.putString("strTitle", item.title)
                startActivity(WebViewActivity::class.java, bundle)
            } else if (item.android_type == 2) {//2 为专题详情
                try {
                    if (TextUtils.isEmpty(item.android)) {
                        showMessage("参数为空")
                        return
                    }
                    val strings = item.android.split("&")
                    for (string in strings) {
                        val keyValue = string.split("=")
                        if (keyValue.size != 2) {
                            continue
                        }
                        bundle.putString(keyValue[0], keyValue[1])
                    }
                    startActivity(SourceActivity::class.java, bundle)
                } catch (e: Exception) {
                    logE("参数错误")
                    showMessage("参数错误")
                }

            } else if (item.android_type == 3) {
                if (TextUtils.isEmpty(item.android)) {
                    showMessage("参数为空")
                    return
                }
                val strings = item.android.split("&")

                for (string in strings) {
                    val keyValue = string.split("=")
                    if (keyValue.size != 2) {
                        continue
                    }
                    bundle.putString(keyValue[0], keyValue[1])
                }
                startActivity(GoodsDetailsActivity::class.java, bundle)
            } else {
                showMessage("参数type不支持")
            }
        }

    }


    /**
     * 初始化刷新
     */
    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        // Load-more stays off until a full first page shows that more data may exist.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.getApplication()))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.getApplication()))
        //下拉刷新
        refreshLayout.setOnRefreshListener {
            // Refresh restarts from page 1. `finishRefresh(2000)` closes the header after 2 s even
            // if no callback arrives.
            currentPage = 1
            loadData()
            refreshLayout.finishRefresh(2000)
        }

        //加载更多
        refreshLayout.setOnLoadMoreListener {
            // The page is moved forward before the request is made. A failure moves it back.
            currentPage++
            loadData()
        }
    }

    private fun loadData() {
        // The four leading arguments are passed as null. Only the page and page size change
        // between calls.
        presenter?.getCPSProductList(null, null, null, null, currentPage, rows)
    }

    /**
     * dp转px
     */
    private fun dp2px(context: Context, dpVal: Float): Float {
        // Example: 76 dp on a screen with density 2.0 gives 152 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics())
    }

    private var recommendedSearchDialog: RecommendedSearchDialog? = null

    private fun initDialog() {
        // Only one dialog is ever created. Later calls reuse it and just change its title.
        if (recommendedSearchDialog != null) return
        recommendedSearchDialog = RecommendedSearchDialog(activity!!)
        recommendedSearchDialog?.confirmTipDialogClick = object : RecommendedSearchDialog.ConfirmTipDialogClick {
            // Confirming opens the search screen with the clipboard text already filled in as the
            // search title.
            override fun confirmTipDialogClick(content: String) {
                val bundle = Bundle()
                bundle.putString("searchTitle", content)
                startActivity(SearchEditActivity::class.java, bundle)
            }
        }
    }

    private fun checkClipboardForSearch(context: Context) {
        // Rules for offering a search: plain text only, first clip item only, 5 to 70 characters,
        // not made only of ASCII letters and digits, and not equal to the last text offered.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 检查剪贴板是否有内容
        if (!clipboard.hasPrimaryClip()) {
            Log.e("test", "  !clipboard.hasPrimaryClip()")
            return
        }
        val description = clipboard.primaryClipDescription
        // clipData 和 clipMetadata 不可能为null
        if (description!!.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            val clip = clipboard.primaryClip
            val clipItem = clip!!.getItemAt(0)
            // 从数据集中获取（粘贴）第一条文本数据
            if (null == clipItem.text){
                return
            }
            val msg = clipItem.text.toString()
            if (msg.isEmpty()){
                return
            }
            // Example: "abc" is too short. An 80-character paste is too long.
            if (msg.length > 70 || msg.length < 5) {
                return
            }

            val rex = Regex("[a-zA-Z0-9]+")
            // A pure alphanumeric string such as "abc123XYZ" is skipped, because only text
            // containing other characters is offered.
            if (msg.matches(rex)) {
                return
            }

            if (TextUtils.equals(msg, Preference.search_recommended_history)) {
                return
            }

            // The text is saved before the dialog is shown, so the same clipboard text is offered
            // only once, even if the dialog is dismissed.
            Preference.search_recommended_history = msg
            initDialog()
            recommendedSearchDialog?.setRecommendedTitle(msg)
            recommendedSearchDialog?.show()
        }
    }
}
