/*
 * Shows a searchable, paged two-column grid of products for one source, plus a banner filled from
 * that source's images. Bundle values set source, keyword and material_id. start loads page 1 and
 * the banner, the search button restarts at page 1 with new text, and the footer's load-more
 * raises currentPage by one. SourcePresent answers through getCPSProductListCallback, which
 * replaces or appends items and sets the footer by whether a page is shorter than rows, or through
 * listFailCallback, which steps the page back.
 */
package com.ixsavo.duoshenggou.ui.activity.source

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.activity.goodsdetails.GoodsDetailsActivity
import com.ixsavo.duoshenggou.ui.adapter.GoodsLikeListAdapter
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.HomeImageInfo
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_source.*
import java.util.ArrayList

class SourceActivity : BaseMvpActivity<SourceContract.View, SourcePresent>(), SourceContract.View {
    private var goodsLikeListAdapter: GoodsLikeListAdapter? = null
    private var data: MutableList<CPSProductList>? = null
    private var advs: ArrayList<String>? = null
    private var material_id: Int? = null
    private var source: String? = null
    private var keyword: String? = null
    /**
     * This is the 1-based page index sent with each request. It is raised before a load-more
     * request and stepped back by listFailCallback when that page fails.
     */
    private var  currentPage : Int = 1
    /**
     * This is the page size; a page with fewer than 10 items is taken as the last one.
     */
    private val  rows : Int = 10
    override fun layoutId(): Int {
        return R.layout.activity_source
    }

    override fun initData() {
        hideTitleBar()
        source = getBundle()!!.getString("source")
        keyword = getBundle()!!.getString("keyword")
        // material_id arrives as a String and is parsed to Int. A missing value stays null, while
        // text that is not a number throws NumberFormatException.
        material_id = getBundle()!!.getString("material_id")?.toInt()
    }

    override fun initView() {
        presenter!!.attachView(this)
        initRefreshLayout()
        advs = ArrayList()
        data = ArrayList()
        goodsLikeListAdapter = GoodsLikeListAdapter(this, data!!, R.layout.item_goods_like_list)
        var gridLayoutManager = GridLayoutManager(this, 2)
        rc_like_goods.layoutManager = gridLayoutManager
        rc_like_goods.adapter = goodsLikeListAdapter
        goodsLikeListAdapter?.onItemClickListener = object: GoodsLikeListAdapter.OnItemClickListener {
            override fun onItemClick(item: CPSProductList, position: Int) {
                logD("点击")
                val bundle = Bundle().apply {
                    putString("id",item.un_id)
                    putString("source",item.source)
                    putDouble("bonus",item.un_bonus)
                    putDouble("purchase_save",item.un_purchase_save)
                    putDouble("cont",item.un_cont)
                    // A null or empty coupon amount is stored as an empty string.
                    putString("coupon_amount",if (TextUtils.isEmpty(item.un_coupon_amount)) "" else item.un_coupon_amount)
                    putString("cat_id",item.un_cat_id)
                    putDouble("originalPrice",item.un_price)
                    putDouble("finalPrice",item.un_final_price)
                }
                startActivity(GoodsDetailsActivity::class.java,bundle)
            }
        }
        fet_input_keyword.isSupportChinese(true)
        eventClick(iv_search, object : Consumer<Unit>{
            override fun accept(t: Unit?) {
                // A new search resets to page 1, so its callback clears the old items instead of
                // appending to them.
                keyword = fet_input_keyword.editableText.toString().trim()
                currentPage = 1
                loadData()
            }
        })
        eventClick(iv_back_goods, object : Consumer<Unit>{
            override fun accept(t: Unit?) {
                close()
            }
        })
    }

    override fun start() {
        loadData()
        presenter!!.getBannerList(source)
    }

    override fun attachPresenter(): SourcePresent {
         return SourcePresent()
    }

    override fun getBannerListCallback(data: List<HomeImageInfo>) {
        // Each image's pic is added to advs. If there are no images, initBanner is skipped and the
        // banner is left unconfigured.
        for (index in data.indices){
            advs?.add(data[index].pic)
        }
        if (advs!!.size == 0)return
        initBanner(advs!!)
    }

    override fun getCPSProductListCallback(data: List<CPSProductList>) {
        if (currentPage == 1){
            goodsLikeListAdapter!!.clear()
            // A new search starts without the no-more-data mark of the last one's end.
            refreshLayout.setNoMoreData(false)
            // Example: a first page of 7 items, below rows of 10, means nothing more exists, so
            // load-more is turned off. A page of 10 items keeps it on.
            if (data.size < rows){
                refreshLayout.setEnableLoadMore(false)
            }else{
                refreshLayout.setEnableLoadMore(true)
            }
        }else{
            if (data.size < rows){
                // The third argument marks no more data. A later page of 4 items finishes the
                // footer with that mark set, while a full page of 10 leaves load-more open.
                refreshLayout.finishLoadMore(100,true,true)
            }else{
                refreshLayout.finishLoadMore(100,true,false)
            }
        }
        // Items are appended after any clearing above, so page 1 replaces the list and later pages
        // extend it.
        goodsLikeListAdapter!!.addAll(data)
    }

    override fun listFailCallback() {
        // The failed page is asked for again by the next load-more.
        if (currentPage > 1) currentPage -= 1
        refreshLayout.finishLoadMore(false)
        if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(false)
    }

    private fun initBanner(data: List<String>) {
        bp_adv_source_images
                .initBanner(data, false) // 第二个参数代表是否定义为静态图片
                .addPageMargin(2, 0)  // 第一个参数代表depth，第二个参数代表page margin
                .addPointMargin(6)  // 指示器之间的距离
                .addStartTimer(8) // 动画开始之前的间隔时长
                .addPointBottom(7) // 指示器距离下边距
                .addRoundCorners(12)    // 图片资源和视频封面的圆角
                .finishConfig()
    }

    private fun loadData(){
        // cat_id is always passed as null here; results are narrowed only by source, keyword and
        // material_id.
        presenter!!.getCPSProductList(source,keyword,null,material_id,currentPage,rows)
    }

    private fun initRefreshLayout(){
        // Pull-to-refresh starts disabled. Load-more starts on and is set again by each first-page
        // result.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.application))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.application))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                currentPage = 1
                loadData()
                // finishRefresh(2000) ends the header after two seconds whatever the request does,
                // rather than waiting for its result.
                refreshLayout.finishRefresh(2000)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is advanced before the request so that loadData sends the next index.
                // listFailCallback undoes this if the request fails.
                currentPage ++
                loadData()
            }
        })
    }
}
