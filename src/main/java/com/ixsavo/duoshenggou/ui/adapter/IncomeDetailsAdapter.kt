/*
 * Fills one income row per CPSBonus: the creation date and time in two fields, the member's name
 * or masked mobile, the order id and the bonus amount with a leading plus sign.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.text.TextUtils

import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.CPSBonus
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter
import com.ixsavo.resource.util.DateUtils
import com.ixsavo.resource.util.StringUtil

class IncomeDetailsAdapter(var context: Context, var data: MutableList<CPSBonus>, layoutResId: Int) : SuperAdapter<CPSBonus>(context, data, layoutResId) {
    override fun onBind(viewType: Int, holder: BaseViewHolder, position: Int, item: CPSBonus) {
        // ctime is multiplied by 1000 as a Long, so seconds become milliseconds without Int
        // overflow. For example, 5 becomes "5000" before parsing, and the same value feeds both
        // the date and time formats.
        holder.setText(R.id.tv_c_time_date, DateUtils.format(DateUtils.parseTimes((item.ctime * 1000L).toString()), DateUtils.FORMAT_DATE)).setText(R.id.tv_c_time_time, DateUtils.format(DateUtils.parseTimes((item.ctime * 1000L).toString()), DateUtils.FORMAT_TIME))

        // When the nickname is null or empty, the mobile is shown through midleReplaceStar
        // instead.
        holder.setText(R.id.tv_status_display_name, String.format("会员：%s",if (TextUtils.isEmpty(item.from_user_nickname))  StringUtil.midleReplaceStar(item.from_user_mobile) else   item.from_user_nickname))

        holder.setText(R.id.tv_order_id, String.format("订单号：%s",item.order_id))

        holder.setText(R.id.tv_order_amount, String.format("+%s",StringUtil.formatDouble(item.bonus.toDouble())))
    }
}
