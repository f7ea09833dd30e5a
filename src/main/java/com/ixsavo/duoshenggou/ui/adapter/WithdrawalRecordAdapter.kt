/*
 * Fills one withdrawal record row. It shows the creation time as a separate date and time, the
 * status label, the order id after a fixed label, and the amount with a leading minus sign.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context

import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.Withdraw
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter
import com.ixsavo.resource.util.DateUtils
import com.ixsavo.resource.util.StringUtil

class WithdrawalRecordAdapter(
  var context: Context,
  var data: List<Withdraw>,
  layoutResId: Int) : SuperAdapter<Withdraw>(context, data, layoutResId) {

  override fun onBind(viewType: Int, holder: BaseViewHolder, position: Int,
    item: Withdraw) {

    // ctime is scaled by 1000 and passed as a string, so a ctime of 60 becomes "60000". The same
    // parse runs again below for the time part.
    holder.setText(R.id.tv_c_time_date,
      DateUtils.format(DateUtils.parseTimes((item.ctime * 1000).toString()),
        DateUtils.FORMAT_DATE))

    holder.setText(R.id.tv_c_time_time,
      DateUtils.format(DateUtils.parseTimes((item.ctime * 1000).toString()),
        DateUtils.FORMAT_TIME))
    holder.setText(R.id.tv_status_display_name, item.status_display_name)
    holder.setText(R.id.tv_order_id, String.format("订单号：%s", item.order_id))
    holder.setText(R.id.tv_order_amount, String.format("-%s", StringUtil.formatDouble(item.amount)))
  }
}
