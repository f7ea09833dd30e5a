/*
 * Shows one tab of task coupons, picked by the integer "type" argument: type 0 lists shop packages
 * that can be bought, and types 1 to 3 page through order lists filtered as "ongoing", "as_gift"
 * or "invalid". Requests start from lazyLoad or the refresh layout's listeners and go through
 * loadData to the presenter. The presenter answers through the View callbacks, which fill the
 * adapter and close the refresh or load-more state. currentPage is shared by the listeners,
 * loadData and the callbacks, so it must be set before loadData reads it. initView must run first,
 * because the callbacks use its adapters with !!.
 */
package com.ixsavo.duoshenggou.ui.fragment.taskvolume

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpFragment
import com.ixsavo.duoshenggou.ui.activity.taskvolume.TaskVolumeActivity
import com.ixsavo.duoshenggou.ui.adapter.TaskVolumeAdapter
import com.ixsavo.duoshenggou.ui.adapter.TaskVolumeShopAdapter
import com.ixsavo.resource.net.response.ShopTaskVolume
import com.ixsavo.resource.net.response.TaskVolume
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import kotlinx.android.synthetic.main.fragment_task_volume.*

/**
 * @Package com.ixsavo.duoshenggou.ui.fragment.taskvolume
 */
class TaskVolumeFragment : BaseMvpFragment<TaskVolumeContract.View, TaskVolumePresent>(true),TaskVolumeContract.View {


    // Stays -1 until initView reads the argument; a type outside 0 to 3 makes loadData send no
    // request at all.
    private var type = -1
    private var currentPage = 1
    // Sent as page_size and compared with each reply's size to detect the last page.
    private val rows = 6//每页6条
    private var taskVolumeAdapter: TaskVolumeAdapter? = null
    private var  orderList: MutableList<TaskVolume>? = null
    private var taskVolumeShopAdapter: TaskVolumeShopAdapter? = null
    private var shopList: MutableList<ShopTaskVolume.Shop>? = null
    override fun initView() {
        // Throws if no bundle is present; getInstance is where the shown code supplies "type".
        val bundle = getBundle()!!
        type = bundle.getInt("type")

        // Attached here, before lazyLoad or either listener can issue a request.
        presenter!!.attachView(this)


        rv_task_volume.layoutManager = LinearLayoutManager(activity)
        rv_task_volume.isNestedScrollingEnabled = false
        // Type 0 uses the shop adapter and shopList; any other type uses the order adapter and
        // orderList, so only one adapter is ever non-null.
        if(type == 0){
            shopList = ArrayList()
            taskVolumeShopAdapter = TaskVolumeShopAdapter(HostApplication.application!!, shopList!!, R.layout.item_task_volume_shop)
            rv_task_volume.adapter = taskVolumeShopAdapter!!
            taskVolumeShopAdapter!!.onItemClickListener = object : TaskVolumeShopAdapter.OnItemClickListener{
                override fun onItemClick(item: ShopTaskVolume.Shop, position: Int) {
                    presenter!!.buyPackage(item.id.toString())
                }
            }
        }else{
            orderList = ArrayList()
            taskVolumeAdapter = TaskVolumeAdapter(HostApplication.application!!, orderList!!, R.layout.item_task_volume)
            rv_task_volume.adapter = taskVolumeAdapter!!
        }

        initRefreshLayout()
    }


    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)
        // Load-more is only for the paged order lists; type 0 fetches the whole shop list in one
        // call.
        refreshLayout.setEnableLoadMore(type != 0)
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.application))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.application))

        //下拉刷新
        refreshLayout.setOnRefreshListener {
            // Going back to page 1 makes getPackageOrderListCallback treat the reply as a first
            // page and clear the old rows.
            currentPage = 1
            loadData()
        }
        //上拉加载
        refreshLayout.setOnLoadMoreListener {
            // Incremented before the request; a failed load takes it back in listFailCallback.
            currentPage++
            loadData()
        }
    }

    override fun lazyLoad() {
        loadData()
    }


    private fun loadData(){
        if(type == 0){
            presenter!!.pagePackage()
        }else if(type == 1){
            presenter!!.getPackageOrderList("ongoing",currentPage,rows)
        }else if(type == 2){
            presenter!!.getPackageOrderList("as_gift",currentPage,rows)
        }else if(type == 3){
            presenter!!.getPackageOrderList("invalid",currentPage,rows)
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_task_volume
    }

    override fun attachPresenter(): TaskVolumePresent {
        return TaskVolumePresent()
    }


    // For type 0, the coin and ongoing_num values go to the host activity, which must be a
    // TaskVolumeActivity or the cast throws; then the shop list is replaced as a whole.
    override fun pagePackageCallback(shopTaskVolume: ShopTaskVolume) {
        if(type == 0){
            (activity as TaskVolumeActivity).setDBIntegral(shopTaskVolume.coin)
            (activity as TaskVolumeActivity).setOngoingTasks(shopTaskVolume.ongoing_num)
            taskVolumeShopAdapter!!.replaceAll(shopTaskVolume.store)
        }else{
            return
        }

        if(refreshLayout.isRefreshing){
            refreshLayout.finishRefresh(true)
        }
    }

    override fun getPackageOrderListCallback(taskVolumes: List<TaskVolume>) {
        if(type == 0){
            return
        }else{
            // On the first page the old rows are cleared, and a short page turns load-more off:
            // for example, 4 rows out of 6 means there is no second page, while a full 6 keeps it
            // on.
            if (currentPage == 1) {//第一页时，即下拉刷新时
                taskVolumeAdapter!!.clear()
                if (taskVolumes.size < rows) {
                    refreshLayout.setEnableLoadMore(false)
                } else {
                    refreshLayout.setEnableLoadMore(true)
                }
            } else {
                // For later pages, the third argument marks no more data when the page is short,
                // so a page 3 that returns 2 rows ends the footer.
                if (taskVolumes.size < rows) {
                    refreshLayout.finishLoadMore(100, true, true)
                } else {
                    refreshLayout.finishLoadMore(100, true, false)
                }
            }
            // Rows are appended after the clear, so a first page replaces the list and later pages
            // extend it.
            taskVolumeAdapter!!.addAll(taskVolumes)
        }
        // Only a pull-to-refresh is still open here; load-more was already finished above for
        // later pages.
        if(refreshLayout.isRefreshing){
            refreshLayout.finishRefresh(true)
        }
    }

    override fun listFailCallback() {
        // The failed page is asked for again by the next load-more.
        if (currentPage > 1) currentPage -= 1
        // Called even when a page-1 refresh fails, alongside the refresh finish below.
        refreshLayout.finishLoadMore(false)
        if (refreshLayout.isRefreshing) refreshLayout.finishRefresh(false)
    }

    override fun buyPackageCallback(data: Boolean) {
        // A successful purchase reloads the current tab; for type 0 that refreshes the coin total
        // and the shop list.
        if(data){
            loadData()
            showMessage("兑换成功")
        }else{
            showMessage("兑换失败")
        }
    }


    companion object {
        /**
         * Type values follow loadData: 0 is shop, 1 ongoing, 2 as_gift, 3 invalid.
         */
        fun getInstance(type : Int): TaskVolumeFragment {
            val fragment = TaskVolumeFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
