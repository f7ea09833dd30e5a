/*
 * ViewPager adapter whose pages are the RecyclerViews in the caller's list. instantiateItem
 * attaches the view at a position, destroyItem detaches it, and the view itself serves as the page
 * key. getItemPosition answers POSITION_NONE for every page, so notifyDataSetChanged rebuilds all
 * pages from the list as it stands then.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

/**
 * 首页专题分类 ViewPager：每页是一个专题网格 RecyclerView，直接读取调用方持有的列表
 */
class HomeTopicPagerAdapter(private val list: ArrayList<RecyclerView>) : PagerAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = list[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // 列表整体重建后旧页面失效，让 notifyDataSetChanged 重新生成页面
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
