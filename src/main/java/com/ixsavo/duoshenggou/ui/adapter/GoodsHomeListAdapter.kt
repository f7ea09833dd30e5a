/*
 * Fills one product card per CPSProductList: picture, a title led by a platform badge, prices,
 * sales, estimated earnings, contribution and an optional coupon. The badge is a SpannableString
 * whose label is drawn as a CustomImageSpan image picked by item.source, and it is appended to the
 * title view after that view is cleared. Card taps go to onItemClickListener with the item and its
 * position, and do nothing when no listener is set.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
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
import com.ixsavo.resource.widget.CustomImageSpan

class GoodsHomeListAdapter(
    context: Context,
    data: MutableList<CPSProductList>,
    layoutResId: Int
) : SuperAdapter<CPSProductList>(context, data, layoutResId) {

    var context: Context = context
    var data: MutableList<CPSProductList> = data
    /**
     * Read at tap time, so it may be assigned after rows are bound.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(item: CPSProductList, position: Int)
    }

    override fun onBind(viewType: Int, holder: BaseViewHolder, position: Int, item: CPSProductList) {
        Glide.with(context)
            .load(item.un_pic)
            .into(holder.getView<ImageView>(R.id.iv_goods_image))
        val tv_goods_title_value = holder.getView<TextView>(R.id.tv_goods_title_value)
        // Cleared first because the title is built with append; without this a reused row would
        // keep the earlier item's badge and title.
        tv_goods_title_value.text = ""
        // Only "tb", "pdd" and "jd" are handled; any other source leaves the title empty, with
        // neither badge nor title text.
        when (item.source) {
            "tb" -> {
                val stringFinal: SpannableString
                // tb_user_type 1 gets the ic_tm_text badge, and any other value gets the
                // ic_tb_text badge.
                if (item.tb_user_type == 1) {
                    stringFinal = SpannableString(context.getString(R.string.tm))
                    stringFinal.setSpan(
                        CustomImageSpan(context, R.mipmap.ic_tm_text, CustomImageSpan.ALIGN_FONT_CENTER),
                        0,
                        context.getString(R.string.taobao).length,
                        SPAN_INCLUSIVE_EXCLUSIVE
                    )
                } else {
                    stringFinal = SpannableString(context.getString(R.string.taobao))
                    // The span covers the label from 0 to its length, so the image is drawn in
                    // place of those characters; its exclusive end keeps the appended space and
                    // title out of the badge.
                    stringFinal.setSpan(
                        CustomImageSpan(context, R.mipmap.ic_tb_text, CustomImageSpan.ALIGN_FONT_CENTER),
                        0,
                        context.getString(R.string.taobao).length,
                        SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                tv_goods_title_value.append(stringFinal)
                tv_goods_title_value.append(" " + item.un_title)
            }
            "pdd" -> {
                val stringFinal = SpannableString(context.getString(R.string.PDD))
                stringFinal.setSpan(
                    CustomImageSpan(context, R.mipmap.ic_pdd_text, CustomImageSpan.ALIGN_FONT_CENTER),
                    0,
                    context.getString(R.string.PDD).length,
                    SPAN_INCLUSIVE_EXCLUSIVE
                )
                tv_goods_title_value.append(stringFinal)
                tv_goods_title_value.append(" " + item.un_title)
            }
            "jd" -> {
                val stringFinal = SpannableString(context.getString(R.string.JD))
                stringFinal.setSpan(
                    CustomImageSpan(context, R.mipmap.ic_jd_text, CustomImageSpan.ALIGN_FONT_CENTER),
                    0,
                    context.getString(R.string.JD).length,
                    SPAN_INCLUSIVE_EXCLUSIVE
                )
                tv_goods_title_value.append(stringFinal)
                tv_goods_title_value.append(" " + item.un_title)
            }
        }
        holder.setText(R.id.tv_goods_desc, item.un_desc)
        // Both prices get a ￥ prefix after StringUtil.formatDouble; the list price view is then
        // struck through.
        val final_price = String.format("￥%s", StringUtil.formatDouble(item.un_final_price))
        holder.setText(R.id.tv_final_price, final_price)
        val price = String.format("￥%s", StringUtil.formatDouble(item.un_price))
        holder.setText(R.id.tv_price, price)
        val tv_price = holder.getView<TextView>(R.id.tv_price)
        // The strike-through flag is added to the paint's other flags.
        tv_price.paint.flags = tv_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // JD items label un_sold as a count of comments, and all other sources label it as a count
        // of buyers.
        val sales = String.format(
            if ("jd" == item.source) {
                "%s人已评论"
            } else {
                "%s人已买"
            }, item.un_sold
        )
        holder.setText(R.id.tv_sales, sales)
        // Estimated earnings get a fixed prefix with ￥, and contribution gets a leading plus sign.
        val bonus = String.format("预估赚￥%s", StringUtil.formatDouble(item.un_bonus))
        holder.setText(R.id.tv_bonus_value, bonus)
        val contribution = String.format("+%s", StringUtil.formatDouble(item.un_cont))
        holder.setText(R.id.tv_contribution_value, contribution)

        // A new listener is set on every bind, replacing the one from the item this view showed
        // before, so a tap reports the item bound now.
        holder.getItemView().setOnClickListener {
            onItemClickListener?.onItemClick(item, position)
        }
        val tv_coupon_value = holder.getView<TextView>(R.id.tv_coupon_value)
        // TextUtils.isEmpty treats a null coupon amount like an empty one, so both hide the view.
        if (TextUtils.isEmpty(item.un_coupon_amount)) {
            tv_coupon_value.visibility = View.GONE
        } else {
            // Shown again, since a recycled view may have been hidden for an item without coupon.
            tv_coupon_value.visibility = View.VISIBLE
            tv_coupon_value.text = item.un_coupon_amount
        }
    }
}
