/*
 * Shows an order list split into four status tabs, with a MagicIndicator tab strip and a ViewPager
 * kept in step. The "target" bundle value picks the title: "my" gives the order title, and any
 * other value gives the fans' order title. That value also goes to every page fragment, along with
 * the page index as a string. A tab click sets the pager page, and ViewPagerHelper.bind moves the
 * indicator when the pager scrolls. The presenter adds no behaviour here.
 */
package com.ixsavo.duoshenggou.ui.activity.order

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.adapter.OrderIndicatorAdapter
import com.ixsavo.duoshenggou.ui.fragment.order.OrderFragment
import kotlinx.android.synthetic.main.activity_order.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class OrderActivity : BaseMvpActivity<OrderContract.View,
        OrderPresent>(),
        OrderContract.View {

    override fun attachPresenter() = OrderPresent()

    private var target: String? = null

    override fun initData() {
        // The !! throws if the activity was started without a bundle; a missing "target" key
        // leaves target null, so no title is set and each fragment receives null.
        target = getBundle()!!.getString("target")
        target?.let {
            val resId = if (it == "my") {
                R.string.order
            } else {
                R.string.my_fans_order
            }
            setTitle(getString(resId))
        }
        setDeepStatusBar(true, this)
    }

    override fun initView() {
        mi_order.setBackgroundColor(ContextCompat.getColor(HostApplication.application!!, R.color.white))
        // Label order must match page index: tab 0 is all, 1 paid, 2 completed, 3 invalid, the
        // same indices OrderFragment receives as "0" to "3".
        val stringList = ArrayList<String>().apply {
            add(getString(R.string.all))
            add(getString(R.string.paid))
            add(getString(R.string.completed))
            add(getString(R.string.invalid))
        }
        val orderAdapter = OrderIndicatorAdapter(stringList)
        orderAdapter.onClickItemListener = object : OrderIndicatorAdapter.OnClickItemListener {
            override fun onClickItem(index: Int) {
                vp_order.currentItem = index
            }
        }

        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the four tabs across the indicator's width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = orderAdapter
        mi_order.navigator = commonNavigator

        val fragmentManager = supportFragmentManager
        // With four pages, a limit of 3 keeps every created page alive;
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT still resumes only the visible one.
        vp_order.offscreenPageLimit = 3
        val adapter: FragmentPagerAdapter = object : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(i: Int): Fragment {
                // The page index is passed as a string status, e.g. page 2 gives "2", together
                // with the same target used for the title.
                return OrderFragment.getInstance(i.toString(), target)
            }

            override fun getCount(): Int {
                // Must equal the four labels in stringList, or tabs and pages would fall out of
                // step.
                return 4
            }
        }
        vp_order.adapter = adapter
        vp_order.currentItem = 0
        // Bound after the adapter is set so scrolling the pager moves the indicator to the same
        // index.
        ViewPagerHelper.bind(mi_order, vp_order)
    }

    override fun layoutId() = R.layout.activity_order

    override fun start() {
    }
}
