/*
 * Fills each fan-order row from a CPSFamilyOrder. A row shows the fan's avatar and name, the goods
 * title with a platform badge in front, the creation time, order id, paid amount, estimated bonus
 * and status. It also shows a goods image and a copy button for the order id. Rows are recycled,
 * so every bind rewrites each field. The title is cleared and then rebuilt with appends, and the
 * image view gets either a bundled drawable or a Glide load on each bind.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.CPSFamilyOrder
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter
import com.ixsavo.resource.util.DateUtils
import com.ixsavo.resource.util.OptionsUtils
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.ToastSimple
import com.ixsavo.resource.widget.CustomImageSpan

import io.reactivex.rxjava3.functions.Consumer

class MyFansOrderListAdapter(var context: Context, var data: MutableList<CPSFamilyOrder>, layoutResId: Int) : SuperAdapter<CPSFamilyOrder>(context, data, layoutResId) {
    override fun onBind(viewType: Int, holder: BaseViewHolder, position: Int, item: CPSFamilyOrder) {

        Glide.with(context).load(item.user_avatar)
            .apply(OptionsUtils.getOptions())
            .into(holder.getView<ImageView>(R.id.iv_user_heard))
        // When the nickname is null or empty, the masked mobile is shown instead.
        holder.setText(R.id.iv_user_name,if (TextUtils.isEmpty(item.user_nickname))  StringUtil.midleReplaceStar(item.user_mobile) else   item.user_nickname)
        Glide.with(context).load(item.user_avatar)
            .apply(OptionsUtils.getOptions())
            .into(holder.getView<ImageView>(R.id.iv_user_heard))

        /**
         *商品标题
         */
        val goodsName = holder.getView<TextView>(R.id.tv_goods_name)
        // The appends below add to existing text, so a recycled row must be cleared first. A
        // source that matches no branch leaves the title empty, without even item_title.
        goodsName.text = ""
        when (item.source) {
            "pdd" -> {
                // The span covers the whole badge string, so the image is drawn in place of that
                // text. A space and then the title follow it.
                val pddBadge = SpannableString(context.getString(R.string.PDD))
                pddBadge.setSpan(CustomImageSpan(context, R.mipmap.ic_pdd_text, CustomImageSpan.ALIGN_FONT_CENTER), 0, context.getString(R.string.PDD).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                goodsName.append(pddBadge)
                goodsName.append(" " + item.item_title)
            }
            "jd" -> {
                val jdBadge = SpannableString(context.getString(R.string.JD))
                jdBadge.setSpan(CustomImageSpan(context, R.mipmap.ic_jd_text, CustomImageSpan.ALIGN_FONT_CENTER), 0, context.getString(R.string.JD).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                goodsName.append(jdBadge)
                goodsName.append(" " + item.item_title)

            }
            "tb" -> {
                val tbBadge = SpannableString(context.getString(R.string.taobao))
                tbBadge.setSpan(CustomImageSpan(context, R.mipmap.ic_tb_text, CustomImageSpan.ALIGN_FONT_CENTER), 0, context.getString(R.string.taobao).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                goodsName.append(tbBadge)
                goodsName.append(" " + item.item_title)
            }
            "tmall" -> {
                val tmBadge = SpannableString(context.getString(R.string.tm))
                tmBadge.setSpan(CustomImageSpan(context, R.mipmap.ic_tm_text, CustomImageSpan.ALIGN_FONT_CENTER), 0, context.getString(R.string.taobao).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                goodsName.append(tmBadge)
                goodsName.append(" " + item.item_title)
            }
            else -> {
            }
        }

        val ctime = item.ctime
        ctime.apply {
            // A positive ctime is read as seconds and formatted. Zero or below shows only the bare
            // label, so a missing time leaves no stale date on the row.
            if (ctime > 0){
                holder.setText(R.id.tv_c_time, String.format("创建时间:%s", DateUtils.format(DateUtils.parseTimes((ctime * 1000).toString()))))
            }else{
                holder.setText(R.id.tv_c_time, "时间:")
            }
        }

        // setText returns the holder, which lets the three fields chain. The bonus is converted to
        // Double before formatDouble.
        holder.setText(R.id.tv_order_id, String.format("订单号:%s", item.order_id))
            .setText(R.id.tv_actual_pay, String.format("消费金额:￥%s", item.actual_pay))
            .setText(R.id.tv_order_reward, String.format("预估收益:￥%s", StringUtil.formatDouble(item.bonus.toDouble())))


        // Status 2 shows completed and 1 shows paid; every other value, including 0 and negatives,
        // shows invalid.
        when(item.status) {
            2 -> holder.setText(R.id.tv_order_status, context.getString(R.string.completed))
            1 -> holder.setText(R.id.tv_order_status, context.getString(R.string.paid))
            else -> holder.setText(R.id.tv_order_status, context.getString(R.string.invalid))
        }

        val imgGoodsImage = holder.getView<ImageView>(R.id.iv_goods_image)
        // jd rows always get the bundled image and never item_pic. Every other source goes through
        // Glide.
        if (item.source == "jd") {
            imgGoodsImage.setImageResource(R.mipmap.ic_jd_goods_image)
        } else {
            Glide.with(context).load(item.item_pic).into(imgGoodsImage)
        }
        // The click handler reads this row's order_id. It copies it to the clipboard and then
        // shows a confirmation toast.
        eventClick(holder.getView(R.id.rt_copy),
            Consumer<Any?> {
                StringUtil.copyToClipboard(context,item.order_id)
                ToastSimple.show("订单号已复制", 2.0)
            }
        )

    }
}
