/*
 * Feeds tab titles and an underline indicator to a MagicIndicator CommonNavigator for search tabs.
 * getCount reports the size of mtitles, and getTitleView builds one color-changing title per index
 * with 18sp text. getIndicator returns a line in the selected color. Taps on a title go to the
 * optional onClickItemListener with the tab index.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class SearchIndicatorAdapter(var mtitles:ArrayList<String>):CommonNavigatorAdapter() {
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
        // Colors come from HostApplication.application with !!, so a null application throws here.
        // The title view blends between the normal and selected colors.
        colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(HostApplication.application!!,R.color.FF040404)
        colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(HostApplication.application!!,R.color.FFEF2F2F)
        colorTransitionPagerTitleView.text = mtitles[index]
        colorTransitionPagerTitleView.textSize = 18F
        colorTransitionPagerTitleView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // The index is fixed when the view is built, and a null listener turns the tap
                // into a no-op.
                onClickItemListener?.onClickItem(index)
            }

        })
        return colorTransitionPagerTitleView
    }

    override fun getCount(): Int {
        return mtitles.size
    }
    /**
     * 点击指示器回调
     */
    interface OnClickItemListener{
        fun onClickItem(index:Int)
    }
    //点击事件
    var onClickItemListener:OnClickItemListener?=null
    override fun getIndicator(context: Context): IPagerIndicator {
        val lpi = LinePagerIndicator(context)
        // The line stretches to the edges of the selected title and matches the selected text
        // color.
        lpi.mode = LinePagerIndicator.MODE_MATCH_EDGE
        lpi.setColors(ContextCompat.getColor(HostApplication.application!!,R.color.FFEF2F2F))
        return lpi
    }
}
