/*
 * Shows a list of ImageInfo as full-screen pages in a ViewPager, with a row of red circle
 * indicators bound to it. Tapping any image dismisses the dialog. The adapter is built from the
 * list passed to the constructor. Callers open a given page through setListData, which refreshes
 * the adapter and jumps the pager to that index.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.bean.ImageInfo
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.duoshenggou.ui.adapter.ImagePagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

class ShowImageDialog(private val list: ArrayList<ImageInfo>, context: Context) :
    BaseDialog(context, R.style.MyAlertDialog) {

    // Declared before init, so their initializers run before initDialog sets the adapter.
    var imagePagerAdapter: ImagePagerAdapter? = null
    var position: Int = 0

    init {
        initDialog()
        // With the padding cleared the pager fills the screen.
        initShowStyle(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun injectDagger() {
        // mContext comes from BaseDialog and is asserted non-null here, so a null context fails at
        // this line.
        imagePagerAdapter = ImagePagerAdapter(list, mContext!!)
        findViewById<ViewPager>(R.id.vp_image_show).adapter = imagePagerAdapter
        imagePagerAdapter?.mImagesListener = object : ImagePagerAdapter.OnClickImagesListener {
            // The tapped position is ignored, so a click on any page closes the dialog.
            override fun onImagesClick(position: Int) {
                dismiss()
            }
        }
    }

    override fun initViewsAndEvents() {
        val circleNavigator = CircleNavigator(mContext)
        circleNavigator.isFollowTouch = true
        // There is one circle per image. The count is read only once here, so later changes to the
        // list size do not reach the indicator.
        circleNavigator.circleCount = list.size
        circleNavigator.circleColor = Color.RED
        circleNavigator.setCircleClickListener(object : CircleNavigator.OnCircleClickListener {
            override fun onClick(index: Int) {
                // Tapping a circle moves the pager. ViewPagerHelper.bind below carries pager
                // scrolls back to the indicator, so both stay on the same page.
                findViewById<ViewPager>(R.id.vp_image_show).currentItem = index
            }
        })

        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = circleNavigator
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById(R.id.vp_image_show)
        )
    }

    /**
     * The index is stored in position, but the pager is moved directly with the argument.
     * ViewPager clamps an index outside 0 to count-1 to the nearest valid page.
     */
    fun setListData(position: Int) {
        this.position = position
        imagePagerAdapter?.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.vp_image_show).currentItem = position
    }

    private fun initShowStyle(width: Int, height: Int) {

        // 把 DecorView 的默认 padding 取消，同时 DecorView 的默认大小也会取消
        val dialogWindow = window
        dialogWindow!!.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = width // 宽度
        lp.height = height // 高度
        dialogWindow.attributes = lp
    }


    override fun getContentViewId(): Int {
        return R.layout.dialog_show_image
    }
}
