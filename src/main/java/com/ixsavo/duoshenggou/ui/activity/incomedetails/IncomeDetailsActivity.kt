/*
 * Shows a list of income detail rows of one kind, chosen by the bundle's type: type 1 loads the
 * CPS bonus list, and any other value loads the family list. A total taken from the bundle is
 * shown above the list. The refresh layout drives paging: refresh resets currentPage to 1,
 * load-more advances it, and loadData sends currentPage and rows to the matching presenter method.
 * The presenter answers through the list callback for that kind, or through listFailCallback,
 * which takes the page back. type is set only in initData, and initView creates only the adapter
 * that the matching callback uses.
 */
package com.ixsavo.duoshenggou.ui.activity.incomedetails

import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.adapter.IncomeDetailsAdapter
import com.ixsavo.duoshenggou.ui.adapter.MyIncomeDetailsAdapter
import com.ixsavo.resource.net.response.CPSBonus
import com.ixsavo.resource.util.StringUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import kotlinx.android.synthetic.main.activity_income_details.*

class IncomeDetailsActivity : BaseMvpActivity<IncomeDetailsContract.View, IncomeDetailsPresent>(),
    IncomeDetailsContract.View {

    // Created only when type is not 1; getCPSFamilyBonusListCallback relies on it being set.
    private var incomeDetailsAdapter: IncomeDetailsAdapter? = null

    // Created only when type is 1; getCPSBonusListCallback relies on it being set.
    private var myIncomeDetailsAdapter: MyIncomeDetailsAdapter? = null

    var myIncomeDetail: MutableList<CPSBonus>? = null
    var incomeDetail: MutableList<CPSBonus>? = null

    private var type = 1
    private var sum: Double? = null

    private var currentPage: Int = 1
    // Page size; a page that returns fewer rows than this is treated as the last one.
    private val rows: Int = 10

    override fun initData() {
        // A missing bundle throws at !!; a missing key gives 0, which takes the non-1 branch in
        // initView and loadData.
        type = getBundle()?.getInt("type")!!
        sum = getBundle()!!.getDouble("sum")
        // Only type 2 gets the team prefix; every other value gets the personal one.
        title = if (type == 2) "团队${getString(R.string.income_details)}" else "个人${getString(R.string.income_details)}"
        setDeepStatusBar(true, this)
    }

    override fun initView() {
        presenter?.attachView(this)
        initRefreshLayout()

        sum?.let {
            tv_total_revenue.text = StringUtil.formatDouble(it)
        }

        // The chosen adapter wraps an empty list that the callbacks later clear and fill.
        if (type == 1) {
            myIncomeDetail = mutableListOf()
            myIncomeDetailsAdapter = MyIncomeDetailsAdapter(this, myIncomeDetail!!, R.layout.item_my_income_details)
            rc_income_details.layoutManager = LinearLayoutManager(this)
            rc_income_details.adapter = myIncomeDetailsAdapter

        } else {
            incomeDetail = mutableListOf()
            incomeDetailsAdapter = IncomeDetailsAdapter(this, incomeDetail!!, R.layout.item_income_details)
            rc_income_details.layoutManager = LinearLayoutManager(this)
            rc_income_details.adapter = incomeDetailsAdapter
        }

        presenter?.attachView(this)
    }

    override fun start() {
        loadData()
    }

    override fun attachPresenter(): IncomeDetailsPresent  = IncomeDetailsPresent()

    override fun layoutId(): Int = R.layout.activity_income_details

    override fun getCPSBonusListCallback(data: MutableList<CPSBonus>) {
        // Page 1 replaces the list. For example, 7 rows against rows = 10 turns load-more off,
        // while a full 10 rows keeps it on.
        if (currentPage == 1) {
            myIncomeDetailsAdapter!!.clear()
            if (data.size < rows) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
        } else {
            // For later pages, finishLoadMore(delay 100 ms, success, noMoreData) sets noMoreData
            // when the page is short, so a 3-row page 2 ends paging.
            if (data.size < rows) {
                refreshLayout.finishLoadMore(100, true, true)
            } else {
                refreshLayout.finishLoadMore(100, true, false)
            }
        }
        myIncomeDetailsAdapter!!.addAll(data)

        // Stops the refresh spinner only when this page came from a pull-to-refresh.
        if (refreshLayout.isRefreshing) {refreshLayout.finishRefresh(true)}

    }

    // Uses the same paging rules as getCPSBonusListCallback, applied to the family list and its
    // adapter.
    override fun getCPSFamilyBonusListCallback(data: MutableList<CPSBonus>) {
        if (currentPage == 1) {
            incomeDetailsAdapter!!.clear()
            if (data.size < rows) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
        } else {
            if (data.size < rows) {
                refreshLayout.finishLoadMore(100, true, true)
            } else {
                refreshLayout.finishLoadMore(100, true, false)
            }
        }
        incomeDetailsAdapter!!.addAll(data)

        if (refreshLayout.isRefreshing) {refreshLayout.finishRefresh(true)}

    }

    override fun listFailCallback() {
        // The failed page is asked for again by the next load-more.
        if (currentPage > 1) currentPage -= 1
        // The footer is closed as failed for any failed page, including page 1.
        refreshLayout.finishLoadMore(false)
        if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(false)
    }

    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.getApplication()))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.getApplication()))
        // A refresh always restarts at page 1, and the page-1 branch of the callback then clears
        // the old rows.
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request; listFailCallback takes it back on failure.
            ++currentPage
            loadData()
        }
    }

    // loadData reads currentPage at call time, so each listener sets the page before it calls
    // loadData.
    private fun loadData() {
        if (type == 1) {
            presenter!!.getCPSBonusList(currentPage, rows)
        } else {
            presenter!!.getCPSFamilyBonusList(currentPage, rows)
        }
    }
}
