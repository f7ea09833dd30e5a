/*
 * Shows the signed-in user's fan summary and a paged list of fan rows, both filled from
 * MyFansPresent callbacks. After the view is attached, start asks for the summary and for the
 * first page. pageTaskFamilyCallback fills the header views. getTaskFamilyListCallback either
 * replaces or appends list rows, depending on currentPage. currentPage is shared by the load-more
 * listener, the success callback and the failure callback, so each of them must read it as the
 * page that was last requested.
 */
package com.ixsavo.duoshenggou.ui.activity.myfans

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.adapter.MyTeamListAdapter
import com.ixsavo.resource.net.response.PageTaskFamily
import com.ixsavo.resource.net.response.TaskFamily
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader

import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_my_fans.*

/**
 * 我的粉丝
 */
class MyFansActivity : BaseMvpActivity<MyFansContract.View, MyFansPresent>(), MyFansContract.View {
    // 1-based index of the page last requested. Load-more raises it before sending the request,
    // and the callbacks compare it with 1 to choose between replacing the rows and appending them.
    private var currentPage: Int = 1
    // Page size sent with every request. A reply with fewer rows than this is taken as the last
    // page.
    private val rows: Int = 10

    var data: List<TaskFamily>? = null

    private var myTeamListAdapter: MyTeamListAdapter? = null

    // Presenter requests reach the view through mRootView!!, so the view must be attached before
    // start issues any request.
    override fun initData() {
        presenter!!.attachView(this)
    }

    override fun initView() {
        hideTitleBar()
        tv_title_top.text = getString(R.string.my_fans)
        tv_right_title.text = getString(R.string.rule)
        tv_right_title.visibility = View.GONE
        iv_back_top.visibility = View.VISIBLE
        // The top bar gets a top padding equal to the status bar height, so its content starts
        // below the status bar.
        ll_my_fans_top.setPadding(0, getStatusBarHeight(this), 0, 0)

        eventClick(iv_back_top, Consumer { close() })

        initRefreshLayout()
    }

    override fun start() {
        presenter!!.pageTaskFamily()

        loadData()
    }

    override fun attachPresenter(): MyFansPresent {
        return MyFansPresent()
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_fans
    }

    private fun initRefreshLayout() {
        // Both gestures start disabled. Load-more is switched on only when the first page comes
        // back full.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.getApplication()))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.getApplication()))
        // Refresh goes back to page 1, while load-more moves to the next page before requesting
        // it.
        refreshLayout.setOnRefreshListener { currentPage = 1;loadData() }
        refreshLayout.setOnLoadMoreListener { currentPage += 1;loadData() }

        // The adapter is built over this empty list, and later changes go through the adapter's
        // clear and addAll.
        data = ArrayList()
        myTeamListAdapter =
            MyTeamListAdapter(applicationContext, data!!, R.layout.item_my_fans_list)
        rc_my_fans_list.layoutManager = LinearLayoutManager(this)
        rc_my_fans_list.adapter = myTeamListAdapter
    }

    private fun loadData() {
        presenter!!.getTaskFamilyList(currentPage, rows)
    }

    override fun pageTaskFamilyCallback(pageTaskFamily: PageTaskFamily) {
        tv_total_team_size.text = pageTaskFamily.family_num.toString()
        tv_Invitees.text = String.format("邀请人：%s", pageTaskFamily.father_mobile)
        tv_effective_direct_push.text = pageTaskFamily.valid_son_num.toString()
        tv_effective_inter_push.text = pageTaskFamily.valid_grandson_num.toString()
        tv_team_ecological_value.text = pageTaskFamily.family_bio
        tv_vip_grade_name.text = pageTaskFamily.task_level_display_name
        // Levels 0 to 5 each pick a badge image; any other level leaves the image as it was.
        when (pageTaskFamily.task_level) {
            0 -> {
                iv_vip_grade_name.setImageResource(R.mipmap.ic_general_vip)
            }
            1 -> {
                iv_vip_grade_name.setImageResource(R.mipmap.ic_primary_vip)
            }
            2 -> {
                iv_vip_grade_name.setImageResource(R.mipmap.ic_intermediate_vip)
            }
            3 -> {
                iv_vip_grade_name.setImageResource(R.mipmap.ic_senior_vip)
            }
            4 -> {
                iv_vip_grade_name.setImageResource(R.mipmap.ic_master_vip)
            }
            5 -> {
                iv_vip_grade_name.setImageResource(R.mipmap.ic_ambassador_vip)
            }
        }
    }

    // With rows = 10, a full first page clears the list and enables load-more. A second page of 4
    // rows calls finishLoadMore(100, true, true), which marks that there is no more data.
    override fun getTaskFamilyListCallback(data: List<TaskFamily>) {
        if (currentPage == 1) {
            myTeamListAdapter!!.clear()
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
        myTeamListAdapter!!.addAll(data)

        // Finishes a refresh only when one is running.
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
