/*
 * Binds each CPSProductList to a plain product card without platform badges: picture, title,
 * prices, sales, optional coupon, estimated earnings and contribution. The whole row is passed to
 * the base class's eventClick with a Consumer that forwards the item and its position to
 * onItemClickListener, if one is set.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter
import com.ixsavo.resource.util.StringUtil
import io.reactivex.rxjava3.functions.Consumer

class GoodsLikeListAdapter(
    context: Context,
    data: MutableList<CPSProductList>,
    layoutResId: Int
) : SuperAdapter<CPSProductList>(context, data, layoutResId) {

    var context: Context = context
    var data: MutableList<CPSProductList> = data
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(item: CPSProductList, position: Int)
    }

    override fun onBind(viewType: Int, holder: BaseViewHolder, position: Int, item: CPSProductList) {
        Glide.with(context)
            .load(item.un_pic)
            .into(holder.getView<ImageView>(R.id.iv_goods_image))
        // The title is set directly rather than appended, so no clearing is needed before binding
        // a reused row.
        holder.setText(R.id.tv_goods_title_value, item.un_title)
        // Prices get a ￥ prefix after StringUtil.formatDouble; the list price view below is struck
        // through.
        val final_price = String.format("￥%s", StringUtil.formatDouble(item.un_final_price))
        holder.setText(R.id.tv_final_price, final_price)
        val price = String.format("￥%s", StringUtil.formatDouble(item.un_price))
        holder.setText(R.id.tv_price, price)
        val tv_price = holder.getView<TextView>(R.id.tv_price)
        // Added to the other paint flags on the view.
        tv_price.paint.flags = tv_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // JD items count un_sold as comments, and other sources count it as buyers.
        val sales = String.format(
            if ("jd" == item.source) {
                "%s人已评论"
            } else {
                "%s人已买"
            }, item.un_sold
        )
        holder.setText(R.id.tv_sales, sales)
        // Hidden when empty and shown again otherwise, so a reused row never keeps it hidden.
        if (TextUtils.isEmpty(item.un_coupon_amount)) {
            // TextUtils.isEmpty is true for null as well as for an empty amount.
            holder.setVisibility(R.id.tv_coupon_value, View.GONE)
        } else {
            holder.setVisibility(R.id.tv_coupon_value, View.VISIBLE)
            holder.setText(R.id.tv_coupon_value, item.un_coupon_amount)
        }
        // Estimated earnings and contribution are formatted the same way as in
        // GoodsHomeListAdapter: a fixed prefix with ￥, and a leading plus.
        val bonus = String.format("预估赚￥%s", StringUtil.formatDouble(item.un_bonus))
        holder.setText(R.id.tv_bonus_value, bonus)
        val contribution = String.format("+%s", StringUtil.formatDouble(item.un_cont))
        holder.setText(R.id.tv_contribution_value, contribution)
        // The Consumer reads onItemClickListener when it runs, so a listener set after binding is
        // still used.
        eventClick(holder.getItemView(), Consumer {
            onItemClickListener?.onItemClick(item, position)
        })
    }
}
