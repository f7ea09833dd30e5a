/*
 * Shows the user's contribution value and a paged list of its records, ten rows per page, with
 * pull-to-refresh and load-more. initView builds the header and refresh layout, start asks the
 * presenter for the user and for a page, and answers come back through the callbacks. currentPage
 * is shared between the listeners and the callbacks: it is moved before a request and read when
 * the answer arrives, to choose between replacing and appending.
 */
package com.ixsavo.duoshenggou.ui.activity.contributionvalue

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.adapter.CountValueAdapter
import com.ixsavo.resource.net.response.BioRecord
import com.ixsavo.resource.net.response.UserInfo
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_contribution_value.*

/**
 *贡献价值
 */
class ContributionValueActivity : BaseMvpActivity<ContributionValueContract.View, ContributionValuePresent>(), ContributionValueContract.View {
    private var countValueAdapter : CountValueAdapter?=null
    var data:MutableList<BioRecord>?=null
    private var currentPage = 1
    private val rows = 10

    override fun initData() {
        // This must happen before any presenter request, since each request dereferences the view
        // with !!.
        presenter!!.attachView(this)
    }

    override fun initView() {
        hideTitleBar()
        tv_title_top.text = getString(R.string.contribution_value)
        tv_right_title.text = getString(R.string.rule)
        tv_right_title.visibility = View.GONE
        iv_back_top.visibility = View.VISIBLE
        // Top padding equal to the status bar height keeps the custom header clear of the status
        // bar once the title bar is hidden.
        ll_contribution_value_top.setPadding(0, getStatusBarHeight(this), 0, 0)

        eventClick(iv_back_top, Consumer {
            close()
        })

        initRefreshLayout()

        data= mutableListOf<BioRecord>()
        countValueAdapter= CountValueAdapter(applicationContext,data!!,R.layout.item_bio_value)
        rv_contribution_value.layoutManager= LinearLayoutManager(this)
        rv_contribution_value.adapter=countValueAdapter
    }

    override fun start() {
        presenter!!.getUser()
        loadData()
    }

    override fun layoutId(): Int = R.layout.activity_contribution_value

    override fun attachPresenter(): ContributionValuePresent {
        return ContributionValuePresent()
    }

    override fun getContRecordListCallback(data: MutableList<BioRecord>) {
        // Page one replaces the list and turns load-more on only for a full page; later pages end
        // the footer after 100 ms and mark no more data when short. With rows = 10, a first page
        // of 10 enables load-more, and a later page of 4 finishes with no more data.
        if (currentPage == 1) {
            countValueAdapter!!.clear()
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

        countValueAdapter!!.addAll(data)
        // The refresh header is closed only while a refresh is running, because page one is also
        // loaded from start without one.
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh(true)
        }
    }

    override fun listFailCallback() {
        // The failed page is asked for again by the next load-more.
        if (currentPage > 1) currentPage -= 1
        refreshLayout.finishLoadMore(false)
        if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(false)
    }

    override fun getUserCallback(data: UserInfo) {
        tv_my_ecological_value.text = data.cont
    }

    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.getApplication()))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.getApplication()))

        // Refresh resets to page one and load-more steps forward before loading, so the callback
        // sees the page the answer belongs to.
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            currentPage += 1
            loadData()
        }
    }

    private fun loadData() {
        presenter!!.getContRecordList(currentPage,rows)
    }
}
