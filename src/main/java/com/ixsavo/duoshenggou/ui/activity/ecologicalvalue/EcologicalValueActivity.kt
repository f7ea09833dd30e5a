/*
 * Shows a screen with two ecological value totals above a paged list of records that supports
 * pull-to-refresh and load-more. start() asks the presenter for the totals and the first page. The
 * refresh and load-more listeners change currentPage and call loadData(). The presenter answers
 * through pageBioCallback, getBioRecordListCallback or listFailCallback. currentPage is the state
 * they share: the list callback reads it to decide whether to replace or append, and the fail
 * callback steps it back.
 */
package com.ixsavo.duoshenggou.ui.activity.ecologicalvalue

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.adapter.CountValueAdapter
import com.ixsavo.resource.net.response.BioRecord
import com.ixsavo.resource.net.response.PageBio
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_ecological_value.*

class EcologicalValueActivity : BaseMvpActivity<EcologicalValueContract.View, EcologicalValuePresent>(), EcologicalValueContract.View {
    // Backed by the list in data, which starts empty in initView; records are added and cleared
    // through the adapter.
    private lateinit var countValueAdapter: CountValueAdapter
    var data: MutableList<BioRecord>? = null

    // Page of the latest list request, starting at 1; refresh resets it to 1 and load-more raises
    // it before the request is sent.
    private var currentPage: Int = 1
    // Page size sent with each request; a page with fewer records than this is treated as the last
    // one.
    private val rows: Int = 10
    override fun layoutId(): Int {
        return R.layout.activity_ecological_value
    }

    override fun initView() {
        hideTitleBar()
        // Attached here because both presenter requests dereference the view at the moment they
        // are issued from start().
        presenter!!.attachView(this)
        initRefreshLayout()
        ll_ecological_value_top.setPadding(0, getStatusBarHeight(this), 0, 0)
        tv_title_top.text = getString(R.string.ecological_value)
        tv_right_title.text = getString(R.string.rule)
        tv_right_title.visibility = View.GONE
        iv_back_top.visibility = View.VISIBLE
        eventClick(iv_back_top) {
            close()
        }
        data = mutableListOf()
        countValueAdapter =
            CountValueAdapter(applicationContext, data!!, R.layout.item_bio_value)
        rv_ecological_value.layoutManager = LinearLayoutManager(this)
        rv_ecological_value.adapter = countValueAdapter
    }

    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        //设置 Header 为 Material样式
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.getApplication()))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.getApplication()))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                currentPage = 1
                loadData()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                currentPage += 1
                loadData()
            }
        })
    }

    override fun initData() {

    }

    override fun start() {
        presenter!!.pageBio()
        loadData()
    }

    private fun loadData() {
        presenter!!.getBioRecordList(currentPage, rows)
    }

    override fun attachPresenter() = EcologicalValuePresent()

    override fun pageBioCallback(data: PageBio) {
        // TextUtils.isEmpty also covers null, so a missing value shows as an empty string.
        tv_basic_ecological_value.text = if (TextUtils.isEmpty(data.base_bio)) "" else data.base_bio
        tv_promotion_ecological_value.text =
            if (TextUtils.isEmpty(data.promo_bio)) "" else data.promo_bio
    }

    override fun getBioRecordListCallback(data: List<BioRecord>) {
        // With rows 10, a first page of 7 records clears the list and turns load-more off. On page
        // 3, 4 records are appended and the footer ends with noMoreData true, while 10 records end
        // it with more still loadable.
        if (currentPage == 1) {
            countValueAdapter.clear()
            if (data.size < rows) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
        } else if (data.size < rows) {
            refreshLayout.finishLoadMore(100, true, true)
        } else {
            refreshLayout.finishLoadMore(100, true, false)
        }

        countValueAdapter.addAll(data)
        // Ends the header animation only when a pull-to-refresh started this load.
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
}
