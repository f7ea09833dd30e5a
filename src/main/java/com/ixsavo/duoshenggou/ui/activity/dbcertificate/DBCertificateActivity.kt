/*
 * Shows a paged list of BioRecord entries with pull-to-refresh and load-more. currentPage and rows
 * are shared by the refresh listeners, loadData and the two view callbacks. A refresh resets to
 * page 1, load-more moves to the next page before asking the presenter, and listFailCallback steps
 * back when a request fails. getCoinRecordListCallback clears the list on page 1, appends every
 * page it receives, and tells the footer that no more data exists once a page comes back shorter
 * than rows.
 */
package com.ixsavo.duoshenggou.ui.activity.dbcertificate

import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.adapter.CountValueAdapter
import com.ixsavo.resource.net.response.BioRecord
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import kotlinx.android.synthetic.main.activity_d_b_certificate.*

class DBCertificateActivity : BaseMvpActivity<DBCertificateContract.View, DBCertificatePresent>(), DBCertificateContract.View {
    private var countValueAdapter: CountValueAdapter? = null
    var data: MutableList<BioRecord>? = null
    private var currentPage = 1
    // Page size sent with every request. It is also the threshold for deciding that the last page
    // has been reached.
    private val rows = 10
    override fun start() {
        loadData()
    }

    override fun initData() {
        // getCoinRecordList reads mRootView with !!, so the view is attached here, in initData.
        presenter!!.attachView(this)
    }

    override fun initView() {
        setTitle(getString(R.string.certificate_db))
        setDeepStatusBar(true, this)

        data = ArrayList()
        countValueAdapter = CountValueAdapter(applicationContext, data!!, R.layout.item_db_certificate)
        rv_db_certificate.layoutManager = LinearLayoutManager(this)
        rv_db_certificate.adapter = countValueAdapter
        initRefreshLayout()
    }

    override fun layoutId(): Int {
        return R.layout.activity_d_b_certificate
    }

    override fun attachPresenter(): DBCertificatePresent {
        return DBCertificatePresent()
    }

    private fun initRefreshLayout() {
        refreshLayout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setRefreshHeader(MaterialHeader(HostApplication.application))
            setRefreshFooter(ClassicsFooter(HostApplication.application))
            setOnRefreshListener {
                // Going back to page 1 makes the callback clear the adapter, so a refresh replaces
                // the list instead of appending to it.
                currentPage = 1
                loadData()
            }
            setOnLoadMoreListener {
                // The page is advanced before the request; listFailCallback takes it back on
                // failure.
                currentPage++
                loadData()
            }
        }
    }

    private fun loadData() {
        presenter!!.getCoinRecordList(currentPage, rows)
    }

    override fun getCoinRecordListCallback(
        data: MutableList<BioRecord>
    ) {
        // On page 1, a result of 7 rows is less than 10, so load-more is switched off; a full 10
        // switches it back on.
        if(currentPage == 1){
            countValueAdapter!!.clear()
            if(data.size<rows){
                refreshLayout.setEnableLoadMore(false)
            }else{
                refreshLayout.setEnableLoadMore(true)
            }
        }else{
            // a short page means there is nothing more to load
            if(data.size<rows){
                // Ends the load-more after 100 ms as a success. The third argument says whether no
                // more data remains, so a page 3 holding 4 rows marks the list as finished.
                refreshLayout.finishLoadMore(100,true,true)
            }else{
                refreshLayout.finishLoadMore(100,true,false)
            }
        }
        // Runs after any clear, so a page-1 result replaces the old rows and later pages are added
        // to the end.
        countValueAdapter!!.addAll(data)
        // Guarded because the first load from start is not a pull-to-refresh, so no refresh is in
        // progress to finish.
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
