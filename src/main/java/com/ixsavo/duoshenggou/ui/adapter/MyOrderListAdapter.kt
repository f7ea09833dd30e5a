/*
 * Binds each CPSOrder into one list row. The title gets a platform icon, chosen by the order's
 * source, followed by the item title. The row also shows the creation time, order number, amount
 * paid, estimated bonus and a status label. The goods image is a local resource for "jd" orders
 * and is loaded by Glide from item_pic for any other source. A copy control in each row puts the
 * order number on the clipboard. All of this runs in onBind, which the SuperAdapter base calls for
 * each row it shows, so every field is rewritten on each bind.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.CPSOrder
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter
import com.ixsavo.resource.util.DateUtils
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.ToastSimple
import com.ixsavo.resource.widget.CustomImageSpan

import io.reactivex.rxjava3.functions.Consumer

class MyOrderListAdapter(
    var context: Context,
    var data: List<CPSOrder>,
    layoutResId: Int
) : SuperAdapter<CPSOrder>(context, data, layoutResId) {

    override fun onBind(
        viewType: Int,
        holder: BaseViewHolder,
        position: Int,
        item: CPSOrder
    ) {
        val tvGoodTitle = holder.getView<TextView>(R.id.tv_item_title)
        // Rows are recycled and the title is built with append, so clearing it first stops a
        // previous order's icon and title from piling up. A source other than the four handled
        // below leaves the title empty.
        tvGoodTitle.text=""
        when(item.source){
            "jd"->{
                // Each branch builds the same shape. It makes a SpannableString of the platform's
                // label string, lays a CustomImageSpan over the whole label from 0 to its length,
                // then appends a space and the item title.
                val imgSpan=SpannableString(context.getString(R.string.JD))
                val listImageSpan = CustomImageSpan(
                    context,
                    R.mipmap.ic_jd_text,
                    DynamicDrawableSpan.ALIGN_CENTER
                )
                imgSpan.setSpan(
                    listImageSpan,
                    0,
                    context.getString(R.string.JD).length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tvGoodTitle.append(imgSpan)
                tvGoodTitle.append(" "+item.item_title)
            }
            "tb"->{
                val imgSpan=SpannableString(context.getString(R.string.taobao))
                val listImageSpan = CustomImageSpan(
                    context,
                    R.mipmap.ic_tb_text,
                    DynamicDrawableSpan.ALIGN_CENTER
                )
                imgSpan.setSpan(
                    listImageSpan,
                    0,
                    context.getString(R.string.taobao).length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tvGoodTitle.append(imgSpan)
                tvGoodTitle.append(" "+item.item_title)
            }
            "pdd"->{
                val imgSpan=SpannableString(context.getString(R.string.PDD))
                val listImageSpan = CustomImageSpan(
                    context,
                    R.mipmap.ic_pdd_text,
                    DynamicDrawableSpan.ALIGN_CENTER
                )
                imgSpan.setSpan(
                    listImageSpan,
                    0,
                    context.getString(R.string.PDD).length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tvGoodTitle.append(imgSpan)
                tvGoodTitle.append(" "+item.item_title)
            }
            "tmall"->{
                val imgSpan=SpannableString(context.getString(R.string.tm))
                val listImageSpan = CustomImageSpan(
                    context,
                    R.mipmap.ic_tm_text,
                    DynamicDrawableSpan.ALIGN_CENTER
                )
                imgSpan.setSpan(
                    listImageSpan,
                    0,
                    context.getString(R.string.tm).length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                tvGoodTitle.append(imgSpan)
                tvGoodTitle.append(" "+item.item_title)
            }
        }


        // A ctime of zero or below shows only the bare time label. Otherwise ctime is multiplied
        // by 1000 and passed as a string to DateUtils.parseTimes; for example, a ctime of 5
        // becomes "5000".
        if(item.ctime>0){
            val createTime = String.format("创建时间:%s",DateUtils.format(DateUtils.parseTimes((item.ctime*1000).toString())))
            holder.setText(R.id.tv_c_time,createTime)
        }else{
            holder.setText(R.id.tv_c_time,"时间:")
        }
        val orderId = String.format("订单号:%s",item.order_id)
        holder.setText(R.id.tv_order_id,orderId)


        val actualPay = String.format("消费金额:￥%s",item.actual_pay)
        holder.setText(R.id.tv_actual_pay,actualPay)


        // The bonus is converted to Double and passed through StringUtil.formatDouble before the
        // currency label is put in front of it.
        val bonus =
            String.format("预估收益:￥%s", StringUtil.formatDouble(item.bonus.toDouble()))
        holder.setText(R.id.tv_bonus,bonus)

        // Status 1 maps to the paid label and 2 to the completed label. Every other value,
        // including 0 and negatives, maps to the invalid label.
        when (item.status) {
            1 -> {
                holder.setText(R.id.tv_order_status, context.getString(R.string.paid))
            }
            2 -> {
                holder.setText(R.id.tv_order_status, context.getString(R.string.completed))
            }
            else -> {
                holder.setText(R.id.tv_order_status, context.getString(R.string.invalid))
            }
        }
        val ivGoodsImage=holder.getView<ImageView>(R.id.iv_goods_image)
        if(item.source=="jd"){
            ivGoodsImage.setImageResource(R.mipmap.ic_jd_goods_image)
        }else{
            Glide.with(context).load(item.item_pic).into(ivGoodsImage)
        }
        // The click handler captures the item from this bind, so the copied order number is the
        // one shown in the row when the handler was registered.
        eventClick(holder.getView(R.id.rt_copy), Consumer {
            StringUtil.copyToClipboard(context, item.order_id)
            ToastSimple.show("订单号已复制", 2.0)
        })
    }
}
