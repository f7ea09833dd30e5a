/*
 * Fills a compact income row per CPSBonus with the short-format date, the item title, the order id
 * and the bonus with a leading plus sign.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context

import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.CPSBonus
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter
import com.ixsavo.resource.util.DateUtils
import com.ixsavo.resource.util.StringUtil

class MyIncomeDetailsAdapter(var context: Context, var data: MutableList<CPSBonus>, layoutResId: Int) : SuperAdapter<CPSBonus>(context, data, layoutResId) {
    override fun onBind(viewType: Int, holder: BaseViewHolder, position: Int, item: CPSBonus) {
        // ctime is treated as seconds and scaled by 1000 as a Long, so 3 becomes "3000" before
        // parsing. The item title goes into tv_status_display_name, the same field where
        // IncomeDetailsAdapter shows the member name.
        holder.setText(R.id.tv_c_time_date, DateUtils.format(DateUtils.parseTimes((item.ctime * 1000L).toString()), DateUtils.FORMAT_SHORT)).setText(R.id.tv_status_display_name, item.item_title)
            .setText(R.id.tv_order_id, String.format("订单号：%s",item.order_id))
            .setText(R.id.tv_order_amount, String.format("+%s",StringUtil.formatDouble(item.bonus.toDouble())))
    }
}
