/*
 * Shows topic entries as grid cells. Each bound cell loads the entry's picture with Glide, sets
 * its title, resizes itself to an equal share of the screen width and passes taps to an optional
 * listener. The listener is read at tap time, so it can be set after binding.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.ixsavo.duoshenggou.extend.eventClick
import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.HomeImageInfo
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter

import io.reactivex.rxjava3.functions.Consumer

class TopicAdapter(
  var context: Context, var columnCount: Int, var data: List<HomeImageInfo>,
  layoutResId: Int
) :
  SuperAdapter<HomeImageInfo>(context, data, layoutResId) {

  var onItemClickListener: OnItemClickListener? = null

  override fun onBind(viewType: Int, holder: BaseViewHolder, position: Int, item: HomeImageInfo) {
    Glide.with(context).load(item.pic)
      .into(holder.getView<ImageView>(R.id.iv_topic))
    holder.setText(R.id.tv_topic, item.title)

    // Each cell takes an equal share of the screen width
    val layoutParams = holder.itemView.layoutParams as GridLayoutManager.LayoutParams
    // This is integer division: a 1080 px screen with columnCount 4 gives 270 px per cell, so
    // columnCount must not be 0. The cast above only works when the list uses a GridLayoutManager.
    layoutParams.width = mContext.resources.displayMetrics.widthPixels / columnCount
    holder.itemView.layoutParams = layoutParams

    holder.itemView.eventClick(Consumer {
      // The position is the one captured when this row was bound.
      onItemClickListener?.onItemClick(item, position)
    })
  }

  interface OnItemClickListener {
    fun onItemClick(item: HomeImageInfo, position: Int)
  }
}
