/*
 * Supplies a MagicIndicator navigator with finalPageNum pages, empty DummyPagerTitleView titles
 * and one red, rounded line indicator whose width shrinks as the page count grows.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.ixsavo.duoshenggou.R
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView

class HomeTopicAdapter : CommonNavigatorAdapter() {
    /**
     * Must be set before the navigator reads the count and builds the indicator, since getCount
     * and getIndicator both use it.
     */
    var finalPageNum: Int = 0

    override fun getCount(): Int {
        return finalPageNum
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        return DummyPagerTitleView(context)
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY draws the line at lineWidth rather than at the title width.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineHeight = UIUtil.dip2px(context, (8.0)).toFloat()
        // A fixed 66dp is shared among the pages: with 3 pages each line is 22dp wide, and with 2
        // pages it is 33dp.
        indicator.lineWidth = UIUtil.dip2px(context, 66.0 / finalPageNum).toFloat()
        indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(3.0f)
        indicator.setColors(ContextCompat.getColor(context!!, R.color.red))
        return indicator
    }

}
