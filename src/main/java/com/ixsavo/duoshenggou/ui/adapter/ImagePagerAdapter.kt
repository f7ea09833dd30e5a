/*
 * Shows one swipeable page per ImageInfo entry. Each page is an inflated layout whose ImageView is
 * filled from an in-memory bitmap or loaded by Glide from `image`. The page view itself is the key
 * object: instantiateItem adds it to the container and returns it, destroyItem removes it, and
 * isViewFromObject matches the two by identity. A tap on a page's image reports that page's
 * position to mImagesListener when one is set.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.bean.ImageInfo

class ImagePagerAdapter(private val list: List<ImageInfo>, private val mContext: Context) :
    PagerAdapter() {
    /**
     * Read at tap time, not at page creation, so a listener assigned after pages exist still gets
     * their taps; while null, taps do nothing.
     */
    var mImagesListener: OnClickImagesListener? = null

    override fun getCount(): Int {
        return list.size
    }


    /**
     * The cast holds only because instantiateItem returns the page view itself as the key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        //移除view对象
        container.removeView(`object` as View)

    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //加载布局，创建条目
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_show_img_layout, container, false)
        //查找条目中的控件对象
        val ivGoodsImage = view.findViewById<ImageView>(R.id.iv_goods_image)
        //给imageView设置内容

        loadImage(list[position], ivGoodsImage, mContext)
        // Each page's lambda captures its own position, so a tap reports the index of the page
        // that was tapped.
        ivGoodsImage.setOnClickListener {
            mImagesListener?.onImagesClick(position)
        }
        //将条目对象添加到container中
        container.addView(view)

        //返回条目对象
        return view

    }

    /**
     * A bitmap is used only when present and not recycled; otherwise Glide loads `image` instead.
     */
    private fun loadImage(info: ImageInfo, imageView: ImageView, context: Context) {
        info.apply {
            // A recycled bitmap falls back to Glide, like an entry without a bitmap.
            if (info.bitmap != null) {
                if (!info.bitmap!!.isRecycled) {
                    imageView.setImageBitmap(info.bitmap)
                } else {
                    Glide.with(context).load(info.image).into(imageView)
                }
            } else {
                Glide.with(context).load(info.image).into(imageView)
            }
        }
    }



    /**
     * isViewFromObject:判断页面view是否来自
     * instantiateItem返回的对象
     *
     * @param view:来自pager的view对象
     * @param object：instantiateItem返回的对象
     * @return true:使用的view和 instantiateItem返回的对象是一样的
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Reference identity is enough here because the key is the page view.
        return view === `object`
    }

    interface OnClickImagesListener {
        fun onImagesClick(position: Int)
    }
}
