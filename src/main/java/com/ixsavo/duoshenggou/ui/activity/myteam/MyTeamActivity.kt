/*
 * Shows the user's team screen. A summary header is filled from one presenter call, and a list of
 * family members loads ten rows per page into a RecyclerView inside a SmartRefreshLayout. initView
 * sets up the custom top bar, the refresh layout and the adapter, and start then asks for the
 * summary and the first page. currentPage is the shared state: the refresh and load-more listeners
 * change it before calling loadData, and the list callbacks read it to decide whether to clear the
 * list and whether more pages remain.
 */
package com.ixsavo.duoshenggou.ui.activity.myteam

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.adapter.MyTeam2ListAdapter
import com.ixsavo.resource.net.response.CPSFamily
import com.ixsavo.resource.net.response.PageCPSFamily
import com.ixsavo.resource.widget.RoundTextView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MyTeamActivity : BaseMvpActivity<MyTeamContract.View, MyTeamPresent>(), MyTeamContract.View {

    /**
     * Backing list handed to the adapter in initRefreshLayout; it is null until then.
     */
    var data: MutableList<CPSFamily>? = null

    private var myTeamListAdapter: MyTeam2ListAdapter? = null

    /**
     * One-based page index sent to the presenter. Load-more increments it, refresh resets it to 1,
     * and a failed load steps it back.
     */
    private var currentPage: Int = 1

    /**
     * Page size, also the threshold for spotting the last page: a page with fewer rows than this
     * ends paging.
     */
    private val rows: Int = 10

    override fun initData() {
        // Binds this activity to the presenter before any request is made.
        this.presenter!!.attachView(this)
    }

    override fun initView() {
        this.hideTitleBar()
        this.findViewById<TextView>(R.id.tv_title_top).text = this.getString(R.string.my_team)
        this.findViewById<TextView>(R.id.tv_right_title).text = this.getString(R.string.rule)
        this.findViewById<ImageView>(R.id.iv_back_top).visibility = View.VISIBLE
        // The rule label gets its text but stays hidden.
        this.findViewById<TextView>(R.id.tv_right_title).visibility = View.GONE
        // Pushes the top bar down by the status bar height.
        this.findViewById<LinearLayout>(R.id.ll_my_fans_top)
            .setPadding(0, this.getStatusBarHeight(this), 0, 0)

        // 点击返回
        this.eventClick(this.findViewById(R.id.iv_back_top)) {
            this.close()
        }

        this.initRefreshLayout()
    }

    override fun start() {
        // Two independent requests: the summary header and the current page, which is 1 on first
        // start.
        this.presenter!!.pageCPSFamily()
        this.loadData()
    }

    override fun attachPresenter(): MyTeamPresent = MyTeamPresent()

    @SuppressLint("SetTextI18n")
    override fun pageCPSFamilyCallback(pageCPSFamily: PageCPSFamily) {
        this.findViewById<TextView>(R.id.tv_total_team_size).text = "${pageCPSFamily.family_num}"
        this.findViewById<TextView>(R.id.tv_Invitees).text = String.format("邀请人：%s", pageCPSFamily.father_mobile)
        this.findViewById<TextView>(R.id.tv_effective_direct_push).text = "${pageCPSFamily.valid_son_num}"
        this.findViewById<TextView>(R.id.tv_effective_inter_push).text = "${pageCPSFamily.valid_grandson_num}"
        this.findViewById<TextView>(R.id.tv_cumulative_reward).text = pageCPSFamily.family_bonus
        this.findViewById<RoundTextView>(R.id.tv_vip_grade_name).text = pageCPSFamily.cps_level_display_name

    }

    /**
     * 获取CPS裂变家族
     */
    override fun getCPSFamilyListCallback(data: MutableList<CPSFamily>) {

        // On the first page the old rows are dropped and load-more is set from the page size. For
        // example, 7 rows (fewer than 10) disables it, while 10 rows enables it.
        if (this.currentPage == 1) {
            this.myTeamListAdapter!!.clear()
            if (data.size < this.rows) {
                this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            } else {
                this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }
        } else {
            // On later pages the footer closes after 100 ms. The last argument marks no more data
            // when the page is short, so 4 rows on page 3 stops further loading.
            if (data.size < this.rows) {
                this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMore(100, true, true)
            } else {
                this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    .finishLoadMore(100, true, false)
            }
        }

        // Runs after the clear above, so a first page replaces the list and later pages append to
        // it.
        this.myTeamListAdapter!!.addAll(data)

        // A refresh is only finished if one is running.
        if (this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing()) {
            this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .finishRefresh(true)
        }
    }

    override fun listFailCallback() {
        // The failed page is asked for again by the next load-more.
        if (currentPage > 1) currentPage -= 1
        // Ends the load-more animation as a failure, so the footer does not stay stuck loading.
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        if (this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing()) {
            this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
        }
    }

    /**
     * Both gestures start disabled; the first-page callback later turns load-more on when a page
     * comes back full.
     */
    private fun initRefreshLayout() {
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableRefresh(false) //是否启用下拉刷新功能
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMore(false) //是否启用加载更多功能
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(MaterialHeader(HostApplication.getApplication()))
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshFooter(ClassicsFooter(HostApplication.getApplication())) //设置 Footer 样式

        // 设置下拉刷新监听器
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { this.currentPage = 1; this.loadData() }

        // 设置加载更多监听器
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener { this.currentPage += 1; this.loadData() }

        this.data = mutableListOf()

        this.myTeamListAdapter = MyTeam2ListAdapter(this.applicationContext, this.data!!, R.layout.item_my_team_list)
        this.findViewById<RecyclerView>(R.id.rc_my_fans_list).layoutManager =
            LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.rc_my_fans_list).adapter = this.myTeamListAdapter
    }

    private fun loadData() {
        // The result arrives in getCPSFamilyListCallback, or in listFailCallback if the request
        // fails.
        this.presenter!!.getCPSFamilyList(this.currentPage, this.rows)
    }

    override fun layoutId(): Int = R.layout.activity_my_team
}
