/*
 * Supplies tab titles and an underline indicator to a MagicIndicator CommonNavigator. The
 * navigator asks getCount for the number of tabs, then calls getTitleView for each index and
 * getIndicator for the line. Each title takes its text from mtitles at the same index. Taps on a
 * title are reported to onClickItemListener, which the owner sets after construction.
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

class OrderIndicatorAdapter(var mtitles:ArrayList<String>) : CommonNavigatorAdapter(){
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
        // Both colors are resolved through HostApplication.application with !!, so creating a
        // title throws if the application is null.
        colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(HostApplication.application!!,R.color.FF333333)
        colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(HostApplication.application!!,R.color.FFFE5040)
        colorTransitionPagerTitleView.text = mtitles[index]
        colorTransitionPagerTitleView.textSize = 16F
        colorTransitionPagerTitleView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // With no listener set, a tap does nothing. The index passed is the one this title
                // view was created for.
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
        // MODE_MATCH_EDGE makes the line span the full width of the selected title. It uses the
        // same color as the selected title text.
        lpi.mode = LinePagerIndicator.MODE_MATCH_EDGE
        lpi.setColors(ContextCompat.getColor(HostApplication.application!!,R.color.FFFE5040))
        return lpi
    }
}
