/*
 * Shows the user's withdrawal history as a paged list with pull-to-refresh and load-more, along
 * with a total amount. start requests the total and page 1 through CashOutPresent. The list
 * callbacks then either replace the contents (page 1) or append to them (later pages), and they
 * switch load-more off once a page comes back shorter than rows. On failure, listFailCallback
 * rolls back currentPage so that the same page is requested again.
 */
package com.ixsavo.duoshenggou.ui.activity.withdrawal

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.adapter.WithdrawalRecordAdapter
import com.ixsavo.resource.net.response.PageWithdraw
import com.ixsavo.resource.net.response.UserInfo
import com.ixsavo.resource.net.response.Withdraw
import com.ixsavo.resource.util.StringUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class WithdrawalRecordActivity:BaseMvpActivity<CashOutContract.View,CashOutPresent>(),CashOutContract.View {

    /**
     * This starts as null. initView replaces it with the empty list the adapter is built on.
     */
    var data: List<Withdraw>? = null
    private var withdrawalRecordAdapter: WithdrawalRecordAdapter? = null
    /**
     * This is a one-based page number. It is reset to 1 on refresh, raised before each load-more,
     * and lowered again when a request fails.
     */
    private var currentPage: Int = 1
    /**
     * This is the page size sent with each request. A page with fewer records than this is taken
     * to mean there are no more records.
     */
    private val rows: Int = 10

    /**
     * 初始化数据
     */
    override fun initData() {
        // The view is attached here so that it is set before start calls the presenter, whose
        // methods dereference mRootView.
        presenter!!.attachView(this)
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        title = getString(R.string.withdrawal_record)
        setDeepStatusBar(true, this)
        initRefreshLayout()
        //初始化提现记录列表
        data = ArrayList<Withdraw>()
        withdrawalRecordAdapter = WithdrawalRecordAdapter(applicationContext, data!!, R.layout.item_witndrawal_record)
        findViewById<RecyclerView>(R.id.rv_withdrawal_record).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_withdrawal_record).adapter = withdrawalRecordAdapter
    }

    /**
     * 初始化布局id
     * @return 布局id
     */
    override fun layoutId(): Int {
        return R.layout.activity_withdrawal_record
    }
    override fun start() {
        presenter!!.pageWithdraw()
        loadData()
    }
    override fun attachPresenter(): CashOutPresent {
        return CashOutPresent()
    }

    override fun getUserCallback(data: UserInfo) {
        super.getUserCallback(data)
    }

    override fun withdrawCallback(success: Boolean) {
        super.withdrawCallback(success)
    }

    override fun pageWithdrawCallback(data: PageWithdraw) {
        // The summed withdraw_sum is formatted by StringUtil and shown after a total label.
        findViewById<TextView>(R.id.tv_withdrawal_count).text = String.format("合计:%s",StringUtil.formatDouble(data.withdraw_sum))
    }

    override fun getWithdrawListCallback(data: List<Withdraw>) {
        // For example, if page 1 returns 7 records, that is fewer than 10, so load-more is turned
        // off. If page 3 returns 10 records, load-more finishes after 100 ms with success and with
        // noMoreData set to false.
        if (currentPage== 1){
            // The adapter is cleared only for page 1, so that a refresh replaces the old rows,
            // while later pages append to them.
            withdrawalRecordAdapter!!.clear()
            if (data.size < rows) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }
        }else{
            if (data.size < rows) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(100, true, true)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(100, true, false)
            }
        }
        withdrawalRecordAdapter!!.addAll(data)
        // The refresh is finished only when one is in progress, because the first load from start
        // is not a pull-to-refresh.
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing){
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
        }
    }

    /**
     * Say a load-more of page 3 fails: currentPage drops back to 2. When page 1 fails, currentPage
     * stays at 1.
     */
    override fun listFailCallback() {
        // The failed page is asked for again by the next load-more.
        if (currentPage > 1) currentPage -= 1
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
        }
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(MaterialHeader(HostApplication.application))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(HostApplication.application))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // The page is reset to 1 here, so getWithdrawListCallback clears the adapter before it
            // adds the fresh records.
            currentPage = 1
            loadData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is raised before the request and lowered again if the request fails.
            currentPage += 1
            loadData()
        }
    }

    private fun loadData(){
        presenter!!.getWithdrawList(currentPage,rows)
    }

}
