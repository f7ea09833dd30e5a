/*
 * Builds a four-tab screen with a row of indicator tabs above a ViewPager of TaskVolumeFragment
 * pages, and keeps the two in step both ways. Tab clicks set the pager's current item, and
 * ViewPagerHelper.bind moves the indicator as pages scroll. Two public setters fill the header
 * counters.
 */
package com.ixsavo.duoshenggou.ui.activity.taskvolume

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter

import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseActivity
import com.ixsavo.duoshenggou.ui.adapter.IndicatorAdapter
import com.ixsavo.duoshenggou.ui.fragment.taskvolume.TaskVolumeFragment

import kotlinx.android.synthetic.main.activity_task_volume.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class TaskVolumeActivity : BaseActivity() {


    override fun initData() {

    }

    override fun initView() {
        setTitle(getString(R.string.task_axis))
        setDeepStatusBar(true, this)
        magic_indicator.setBackgroundColor(
            ContextCompat.getColor(
                HostApplication.application!!, R.color.white
            )
        )
        // The order of these four titles is the tab order. It must match the positions passed to
        // TaskVolumeFragment.getInstance and the page count of 4 below.
        val mDataList: ArrayList<String> = ArrayList()
        mDataList.add(getString(R.string.task_volume_store))
        mDataList.add(getString(R.string.going))
        mDataList.add(getString(R.string.presenting_task_volume))
        mDataList.add(getString(R.string.historical_task_volume))
        val commonNavigatorAdapter = IndicatorAdapter(mDataList)
        commonNavigatorAdapter.onClickItemListener = object :
            IndicatorAdapter.OnClickItemListener {
            override fun onClickItem(position: Int) {
                vp_task_volume.currentItem = position
            }
        }

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tabs across the full indicator width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = commonNavigatorAdapter

        magic_indicator.navigator = commonNavigator
        val manager = supportFragmentManager
        // With four pages, a limit of 3 keeps every page alive once it has been created. The
        // adapter's behavior flag resumes only the visible page.
        vp_task_volume.offscreenPageLimit = 3
        vp_task_volume.adapter = object : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getItem(position: Int) = TaskVolumeFragment.getInstance(position)
            override fun getCount() = 4

        }


        ViewPagerHelper.bind(magic_indicator, vp_task_volume)

    }

    fun setDBIntegral(integral: String){
        tv_db_integral.text = integral
    }

    fun setOngoingTasks(ongoingTasks: Int){
        tv_ongoing_tasks.text = ongoingTasks.toString()
    }

    override fun start() {

    }

    override fun layoutId() = R.layout.activity_task_volume
}
