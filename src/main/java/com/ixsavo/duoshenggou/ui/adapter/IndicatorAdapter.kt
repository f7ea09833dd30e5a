/*
 * Supplies a MagicIndicator CommonNavigator with one colour-transition title per string in mtitles
 * and one line indicator. All colours are resolved through HostApplication.getApplication() with a
 * forced unwrap, so the application must be available before titles or the indicator are built. A
 * tap on a title only reports its index to onClickItemListener; the adapter itself does not change
 * the page.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R

import java.util.ArrayList

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class IndicatorAdapter(var mtitles: ArrayList<String>) : CommonNavigatorAdapter() {
    /**
     * Stays null until assigned; while null, title taps are ignored.
     */
    var onClickItemListener: OnClickItemListener? = null


    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(
            context
        )
        colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(
            HostApplication.getApplication()!!,
            R.color.FF323250
        )
        colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(
            HostApplication.getApplication()!!,
            R.color.FFFE584B
        )
        // index must lie within mtitles, and getCount reports mtitles.size.
        colorTransitionPagerTitleView.text = mtitles[index]
        // The lambda reads the listener when the title is tapped, so it can be set after the
        // titles are built.
        colorTransitionPagerTitleView.setOnClickListener { onClickItemListener?.onClickItem(index) }
        return colorTransitionPagerTitleView
    }

    override fun getCount(): Int {
        return mtitles.size
    }

    override fun getIndicator(context: Context?):IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_NORMAL
        // One colour is given, the same one as the selected title colour, so the line matches the
        // highlighted tab.
        indicator.setColors(ContextCompat.getColor(
            HostApplication.getApplication()!!,
            R.color.FFFE584B
        ))

        return indicator
    }
    interface OnClickItemListener{
        fun onClickItem(index: Int)
    }
}
