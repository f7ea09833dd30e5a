/*
 * Searches products by keyword for one source type and shows the results as a paged list with
 * pull-to-refresh and load-more. A keyword arrives through setTitle or searchTitle, and lazyLoad
 * runs a search that is still pending. loadData records the keyword in the search history and asks
 * the presenter for page currentPage of rows items. The presenter answers with
 * getCPSProductListCallback or listFailCallback, which fill the adapter and settle the refresh
 * layout. currentPage and isLoad are shared by the listeners, the callbacks and the keyword
 * setters.
 */
package com.ixsavo.duoshenggou.ui.fragment.search

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpFragment
import com.ixsavo.duoshenggou.ui.activity.goodsdetails.GoodsDetailsActivity
import com.ixsavo.duoshenggou.ui.adapter.GoodsHomeListAdapter
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.util.prefence.Preference
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_search_goods.*

//搜索商品
class SearchGoodsFragment : BaseMvpFragment<SearchGoodsContract.View, SearchGoodsPresent>(true), SearchGoodsContract.View {

    // Created in initView and handed to the adapter; it is null before then.
    private var data: MutableList<CPSProductList>? = null
    // This page number goes to the presenter, and page 1 means a fresh list; a new keyword or a
    // refresh resets it to 1.
    private var currentPage = 1
    private var goodsHomeListAdapter: GoodsHomeListAdapter? = null
    // Page size for each request, and also the threshold that marks the last page.
    private val rows = 10
    // Read from the "type" argument in initView and sent as the presenter's source.
    private var type: String? = null
    var searchTitle: String? = null
    // Set to true once loadData sends a request; setTitle clears it for a new keyword, so lazyLoad
    // searches again.
    var isLoad = false

    init {
        presenter?.attachView(this)
    }

    // Stores the keyword without searching. Setting the same keyword again leaves isLoad as it is,
    // so lazyLoad does not repeat a search that has already loaded.
    fun setTitle(searchTitle: String) {
        if (searchTitle != this.searchTitle) {
            isLoad = false
        }
        this.searchTitle = searchTitle
    }

    // Reruns the stored keyword from page 1, or does nothing when none is stored.
    fun searchTitle() {
        searchTitle?.let {
            currentPage = 1
            loadData(it)
        }
    }

    // The keyword is kept, so load-more and refresh go on with it.
    fun searchTitle(searchTitle: String) {
        this.searchTitle = searchTitle
        currentPage = 1
        loadData(searchTitle)
    }

    override fun lazyLoad() {
        // A keyword given before the view and type existed (an incoming one) is searched now.
        if (!isLoad) searchTitle()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_goods
    }

    override fun attachPresenter(): SearchGoodsPresent {
        return SearchGoodsPresent()
    }

    override fun initView() {
        // The "type" argument is put there by getInstance.
        type = getBundle()!!.getString("type")
        data = mutableListOf()
        goodsHomeListAdapter = GoodsHomeListAdapter(activity!!.applicationContext, data!!, R.layout.item_goods_home_list)
        // A tap opens the detail screen with the product's fields. A null or empty coupon amount
        // is sent as an empty string.
        goodsHomeListAdapter?.onItemClickListener = object : GoodsHomeListAdapter.OnItemClickListener {
            override fun onItemClick(item: CPSProductList, position: Int) {
                val bundle = Bundle()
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
        rv_search_goods_list.layoutManager = LinearLayoutManager(activity!!)
        rv_search_goods_list.adapter = goodsHomeListAdapter
        initRefreshLayout()
    }

    // A refresh restarts at page 1 with the stored keyword.
    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.getApplication()))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.getApplication()))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                currentPage = 1
                loadData(searchTitle)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is incremented before the request; listFailCallback takes it back if
                // the load-more fails.
                currentPage++
                loadData(searchTitle)
            }
        })
    }

    // The history is one string of keywords joined by "&". With history "a&b", the keyword "c"
    // makes it "a&b&c", while "b" leaves it unchanged. A null or empty keyword returns before any
    // request, and isLoad is not touched.
    private fun loadData(keyword: String?) {
        val search_history = Preference.search_history
        keyword?.let {
            if (it.isEmpty()) return
            if (search_history.isEmpty()) {
                Preference.search_history = it
            } else if (!search_history.split("&").contains(it)) {
                Preference.search_history = "$search_history&$it"
            }
            isLoad = true
            // The category and material filters are not used here, so both are sent as null.
            presenter?.getCPSProductList(type, it, null, null, currentPage, rows)
        }
    }

    override fun getCPSProductListCallback(data: List<CPSProductList>) {
        // The first page replaces the list; later pages append. A short page (fewer than rows, 10)
        // means no more results, so load-more is turned off. A first page also clears the
        // no-more-data mark that an earlier search's last page left.
        if (currentPage == 1) {
            goodsHomeListAdapter!!.clear()
            refreshLayout.setNoMoreData(false)
            if (data.size < rows) {
                refreshLayout.setEnableLoadMore(false)
            } else {
                refreshLayout.setEnableLoadMore(true)
            }
        } else {
            if (data.size < rows) {
                // The arguments are a 100 ms delay, success, and the no-more-data flag. For
                // example, if page 3 returns 4 items, the footer shows that there is no more data.
                refreshLayout.finishLoadMore(100, true, true)
            } else {
                refreshLayout.finishLoadMore(100, true, false)
            }
        }
        goodsHomeListAdapter!!.addAll(data)
        // First pages also come from keyword searches, so a refresh is finished only when one is
        // running.
        if (refreshLayout.isRefreshing)
            refreshLayout.finishRefresh(true)
    }

    override fun listFailCallback() {
        // The failed page is asked for again by the next load-more.
        if (currentPage > 1) currentPage -= 1
        // Both the load-more and any refresh end as failed. A failure on page 1 keeps the page at
        // 1.
        refreshLayout.finishLoadMore(false)
        if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(false)
    }

    companion object {

        /**
         * Builds the fragment with its source type stored in the arguments, where initView reads
         * it.
         */
        fun getInstance(type: String): SearchGoodsFragment {
            val fg = SearchGoodsFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fg.arguments = bundle
            return fg
        }
    }
}
