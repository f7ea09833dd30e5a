/*
 * Shows a paged list of image addresses loaded with Glide, a row of dots over the bottom edge
 * marking the current page, and an optional timer that advances the page. initBanner and the add*
 * sizing and timer calls only store values. finishConfig applies them by building a fresh adapter,
 * rebuilding the dots and restarting the timer, so later changes wait for the next finishConfig.
 * The listeners are read when an event happens, so they can be set at any time.
 */
package com.ixsavo.resource.widget.banner.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 图片轮播：ViewPager 显示图片地址列表，底部圆点指示当前页，定时自动翻到下一页（末页后回到首页）。
 * 用法：initBanner(...).addXxx(...).finishConfig()，然后可接 addBannerListener / addBannerChangeListener。
 * 尺寸参数单位为 dp，addStartTimer 的单位为秒。
 */
class BannerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnClickBannerListener {
        fun onBannerClick(position: Int)
    }

    interface OnBannerChangeListener {
        fun onBanner(position: Int)
    }

    private val viewPager = ViewPager(context)
    private val pointLayout = LinearLayout(context)
    /**
     * Working list filled by initBanner; finishConfig hands the adapter its own copy, so a later
     * initBanner leaves the shown pages alone until finishConfig runs again.
     */
    private val images = ArrayList<String>()
    private var pageMargin = 0
    private var pointMargin = 0
    private var startTimer = 0
    private var pointBottom = 0
    private var roundCorners = 0
    private var bannerListener: OnClickBannerListener? = null
    private var bannerChangeListener: OnBannerChangeListener? = null

    /**
     * Advances one page and reschedules itself, wrapping by modulo, e.g. with 3 images 0→1→2→0;
     * with one image or none it stops without rescheduling.
     */
    private val timer = object : Runnable {
        override fun run() {
            if (images.size > 1) {
                // Setting the item fires onPageSelected, which recolours the dots and notifies the
                // change listener, just as a swipe does.
                viewPager.currentItem = (viewPager.currentItem + 1) % images.size
                postDelayed(this, startTimer * 1000L)
            }
        }
    }

    init {
        // The pager is added first so that the dot row, added second, draws on top of it.
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(pointLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPoint(position)
                bannerChangeListener?.onBanner(position)
            }
        })
    }

    /**
     * @param isStatic 是否定义为静态图片；这里每一项都按图片显示。
     */
    fun initBanner(images: List<String>?, isStatic: Boolean): BannerViewPager {
        this.images.clear()
        images?.let { this.images.addAll(it) }
        return this
    }

    /** @param depth 层次（不用）；@param margin 页间距 */
    fun addPageMargin(depth: Int, margin: Int): BannerViewPager {
        pageMargin = dp(margin)
        return this
    }

    /** 指示器圆点之间的距离 */
    fun addPointMargin(margin: Int): BannerViewPager {
        pointMargin = dp(margin)
        return this
    }

    /** 自动翻页的间隔（秒），0 不翻页 */
    fun addStartTimer(seconds: Int): BannerViewPager {
        startTimer = seconds
        return this
    }

    /** 指示器距离下边距 */
    fun addPointBottom(bottom: Int): BannerViewPager {
        pointBottom = dp(bottom)
        return this
    }

    /** 图片圆角 */
    fun addRoundCorners(radius: Int): BannerViewPager {
        roundCorners = dp(radius)
        return this
    }

    /** 按配置重建页面和圆点，回到第一页并开始计时。 */
    fun finishConfig(): BannerViewPager {
        // Cancels any pending advance, so repeated finishConfig calls do not stack timers.
        stopTimer()
        viewPager.pageMargin = pageMargin
        viewPager.adapter = BannerAdapter(ArrayList(images))
        pointLayout.removeAllViews()
        (pointLayout.layoutParams as LayoutParams).bottomMargin = pointBottom
        // A single image gets no dots. With several, each 6 dp dot after the first is spaced by
        // pointMargin; e.g. 3 images give 3 dots and 2 gaps.
        if (images.size > 1) {
            val size = dp(6)
            for (i in images.indices) {
                val point = View(context)
                val lp = LinearLayout.LayoutParams(size, size)
                if (i > 0) lp.leftMargin = pointMargin
                pointLayout.addView(point, lp)
            }
        }
        selectPoint(0)
        if (startTimer > 0 && images.size > 1) {
            // The first advance comes one full interval after finishConfig.
            postDelayed(timer, startTimer * 1000L)
        }
        return this
    }

    fun addBannerListener(listener: OnClickBannerListener): BannerViewPager {
        bannerListener = listener
        return this
    }

    fun addBannerChangeListener(listener: OnBannerChangeListener): BannerViewPager {
        bannerChangeListener = listener
        return this
    }

    fun stopTimer() {
        removeCallbacks(timer)
    }

    /**
     * Removing the callback stops the self-rescheduling loop; in the shown code only finishConfig
     * starts it again.
     */
    override fun onDetachedFromWindow() {
        stopTimer()
        super.onDetachedFromWindow()
    }

    private fun selectPoint(position: Int) {
        for (i in 0 until pointLayout.childCount) {
            pointLayout.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // 0x80FFFFFF is white at alpha 0x80, about half opacity.
                setColor(if (i == position) Color.WHITE else 0x80FFFFFF.toInt())
            }
        }
    }

    /**
     * Truncates toward zero; e.g. 6 dp at density 2.75 is 16 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private inner class BannerAdapter(private val urls: List<String>) : PagerAdapter() {
        override fun getCount(): Int = urls.size

        // Each page's key is its ImageView itself, so an identity comparison matches them.
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val request = Glide.with(imageView).load(urls[position])
            if (roundCorners > 0) {
                // With a radius, CenterCrop runs before RoundedCorners, so the corners are cut
                // from the cropped bitmap.
                request.transform(CenterCrop(), RoundedCorners(roundCorners)).into(imageView)
            } else {
                request.centerCrop().into(imageView)
            }
            // position is captured per page, so the listener receives the index into the adapter's
            // list.
            imageView.setOnClickListener { bannerListener?.onBannerClick(position) }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
