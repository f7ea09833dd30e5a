/*
 * Shows one paged list of orders inside a pull-to-refresh layout: either the user's own orders or
 * the fans' orders, chosen by the "target" argument, and filtered by the status that the "type"
 * argument picks. initView builds only the adapter for the chosen target, attaches the presenter
 * and wires the refresh and load-more listeners. Both listeners move currentPage and then call
 * loadData, which asks OrderPresent for that page. The presenter answers through one of the two
 * list callbacks or through listFailCallback, and each of these reads currentPage to decide
 * whether to replace or append rows and how to end the header or footer.
 */
package com.ixsavo.duoshenggou.ui.fragment.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpFragment
import com.ixsavo.duoshenggou.ui.adapter.MyFansOrderListAdapter
import com.ixsavo.duoshenggou.ui.adapter.MyOrderListAdapter
import com.ixsavo.resource.net.response.CPSFamilyOrder
import com.ixsavo.resource.net.response.CPSOrder
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import kotlinx.android.synthetic.main.fragment_order.*

class OrderFragment : BaseMvpFragment<OrderContract.View, OrderPresent>(true), OrderContract.View {

    // Set only when target is "my"; getCPSOrderListCallBack relies on it being set.
    private var myOrderListAdapter: MyOrderListAdapter? = null
    private var list: MutableList<CPSOrder>? = null
    // Set only when target is anything other than "my"; getCPSFamilyOrderListCallBack relies on it
    // being set.
    private var myFansOrderListAdapter: MyFansOrderListAdapter? = null
    private var fansList: MutableList<CPSFamilyOrder>? = null
    // Read from the bundle in initView; type must be one of "0" to "3" for loadData to send any
    // request.
    private var type: String? = null
    private var target: String? = null
    // The page last requested, counted from 1; page 1 means the callbacks replace the list instead
    // of appending to it.
    private var currentPage: Int = 1
    // The page size sent with every request and also the end-of-data threshold: any page shorter
    // than this stops further load-more.
    private val rows: Int = 10

    companion object {
        /**
         * The arguments go into a Bundle so that initView can read them back; a null target is
         * treated like any value other than "my".
         */
        fun getInstance(type: String, target: String?): OrderFragment {
            val orderFragment = OrderFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("target", target)
            orderFragment.arguments = bundle
            return orderFragment
        }
    }

    override fun initView() {

        // The !! assumes the arguments were set, as getInstance does.
        type = getBundle()!!.getString("type")
        target = getBundle()!!.getString("target")

        if (target == "my") {
            list = ArrayList()
            myOrderListAdapter = MyOrderListAdapter(
                    activity!!.applicationContext,
                    list!!,
                    R.layout.item_order_list
            )

            rv_order_list.layoutManager = LinearLayoutManager(activity!!)
            rv_order_list.adapter = myOrderListAdapter
        } else {
            fansList = ArrayList()
            myFansOrderListAdapter = MyFansOrderListAdapter(
                    activity!!.applicationContext,
                    fansList!!,
                    R.layout.item_fans_order_list
            )
            rv_order_list.layoutManager = LinearLayoutManager(activity!!)
            rv_order_list.adapter = myFansOrderListAdapter
        }


        presenter?.attachView(this)
        initRefreshLayout()
    }

    override fun lazyLoad() {
        loadData()
    }


    override fun attachPresenter(): OrderPresent {
        return OrderPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }

    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)

        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.application))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.application))

        // Pull-to-refresh starts again from page 1, which the callbacks treat as a full replace.
        refreshLayout.setOnRefreshListener {
            currentPage = 1
            loadData()

        }

        refreshLayout.setOnLoadMoreListener {
            // Page is advanced before the request, so the callback sees the page just fetched; a
            // failed request takes it back in listFailCallback.
            currentPage += 1
            loadData()
        }
    }

    // type picks the status filter; target "my" loads own orders, anything else the fans' orders
    private fun loadData() {
        // A type outside "0" to "3" matches no branch, so no request is sent and no callback
        // follows; "0" passes a null status.
        when (type) {
            "0" -> {
                if (target == "my") {
                    presenter?.getCPSOrderList(null, currentPage, rows)
                } else {
                    presenter?.getCPSFamilyOrderList(null, currentPage, rows)
                }

            }
            "1" -> {
                if (target == "my") {
                    presenter?.getCPSOrderList("paid", currentPage, rows)
                } else {
                    presenter?.getCPSFamilyOrderList("paid", currentPage, rows)
                }
            }
            "2" -> {
                if (target == "my") {
                    presenter?.getCPSOrderList("finished", currentPage, rows)
                } else {
                    presenter?.getCPSFamilyOrderList("finished", currentPage, rows)
                }
            }
            "3" -> {
                if (target == "my") {
                    presenter?.getCPSOrderList("failed", currentPage, rows)
                } else {
                    presenter?.getCPSFamilyOrderList("failed", currentPage, rows)
                }
            }
        }

    }


    // Page 1 clears the adapter, switches between the empty view ll_on_order and the list, and
    // sets load-more from the page size; later pages only end the footer. With rows 10: page 1
    // with 0 items shows the empty view and disables load-more, 7 items shows the list and
    // disables load-more, and 10 items keeps load-more on; page 3 with 4 items ends the footer
    // with no-more-data set.
    override fun getCPSOrderListCallBack(data: List<CPSOrder>) {
        if (currentPage == 1) {
            myOrderListAdapter!!.clear()
            if (data.size < rows) {
                if (data.isEmpty()) {
                    ll_on_order.visibility = View.VISIBLE
                    rv_order_list.visibility = View.GONE
                } else {
                    ll_on_order.visibility = View.GONE
                    rv_order_list.visibility = View.VISIBLE
                }
                refreshLayout.setEnableLoadMore(false)
            } else {
                ll_on_order.visibility = View.GONE
                rv_order_list.visibility = View.VISIBLE
                refreshLayout.setEnableLoadMore(true)
            }
        } else {
            if (data.size < rows) {
                refreshLayout.finishLoadMore(100, true, true)
            } else {
                refreshLayout.finishLoadMore(100, true, false)
            }
        }

        // Appended after the clear on page 1, so a refresh replaces the list and each later page
        // extends it.
        myOrderListAdapter!!.addAll(data)

        // The header is closed only while a pull-to-refresh is running; a load started by lazyLoad
        // may have no header showing.
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh(true)
        }
    }

    // Same steps as getCPSOrderListCallBack, applied to the fans' adapter and list.
    override fun getCPSFamilyOrderListCallBack(data: List<CPSFamilyOrder>) {
        if (currentPage == 1) {
            myFansOrderListAdapter!!.clear()
            if (data.size < rows) {
                if (data.isEmpty()) {
                    ll_on_order.visibility = View.VISIBLE
                    rv_order_list.visibility = View.GONE
                } else {
                    ll_on_order.visibility = View.GONE
                    rv_order_list.visibility = View.VISIBLE
                }
                refreshLayout.setEnableLoadMore(false)
            } else {
                ll_on_order.visibility = View.GONE
                rv_order_list.visibility = View.VISIBLE
                refreshLayout.setEnableLoadMore(true)
            }
        } else {
            if (data.size < rows) {
                refreshLayout.finishLoadMore(100, true, true)
            } else {
                refreshLayout.finishLoadMore(100, true, false)
            }
        }
        myFansOrderListAdapter!!.addAll(data)

        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh(true)
        }
    }

    override fun listFailCallback() {
        // The failed page is asked for again by the next load-more.
        if (currentPage > 1) currentPage -= 1
        // The footer is ended as unsuccessful even when no load-more was running; the header is
        // closed only if a refresh was in progress.
        refreshLayout.finishLoadMore(false)
        if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(false)
    }
}
