/*
 * Shows each ImageInfo as a thumbnail with a check icon that the user can toggle. The thumbnail
 * comes from the in-memory bitmap when it is usable; otherwise Glide loads item.image. Row taps
 * report the position, while icon taps flip item.check in place and then call onImageClickItem
 * with no arguments.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.bean.ImageInfo
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter

class ImageCheckAdapter(
    context: Context,
    data: MutableList<ImageInfo>,
    layoutResId: Int
) : SuperAdapter<ImageInfo>(context, data, layoutResId) {

    var context: Context = context
    var data: MutableList<ImageInfo> = data
    var onClickItemListener: OnClickItemListener? = null

    interface OnClickItemListener {
        fun onClickItem(position: Int)

        fun onImageClickItem()
    }

    override fun onBind(viewType: Int, holder: BaseViewHolder, position: Int, item: ImageInfo) {
        val iv_goods_image = holder.getView<ImageView>(R.id.iv_goods_image)
        val bitmap = item.bitmap
        // A recycled bitmap can no longer be drawn, so it falls back to loading item.image, just
        // as a missing one does.
        if (bitmap == null) {
            Glide.with(context)
                .load(item.image)
                .into(iv_goods_image)
        } else if (bitmap.isRecycled){
            Glide.with(context)
                .load(item.image)
                .into(iv_goods_image)
        } else {
            iv_goods_image.setImageBitmap(bitmap)
        }

        holder.setImageResource(
            R.id.iv_select_image,
            if (item.check) R.mipmap.ic_checked_image else R.mipmap.ic_unchecked_image
        )
        holder.getItemView().setOnClickListener {
            onClickItemListener?.onClickItem(position)
        }
        val iv_select_image = holder.getView<ImageView>(R.id.iv_select_image)
        iv_select_image.setOnClickListener {
            // The flag is changed on the data item itself, so the next bind of this position draws
            // the same icon.
            item.check = !item.check
            holder.setImageResource(
                R.id.iv_select_image,
                if (item.check) R.mipmap.ic_checked_image else R.mipmap.ic_unchecked_image
            )
            onClickItemListener?.onImageClickItem()
        }
    }
}
