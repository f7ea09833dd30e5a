/*
 * Binds each BioRecord to one row of three texts: a signed amount, the reason and the record time.
 * The time is ctime times 1000, passed as a string to DateUtils.parseTimes and then formatted.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.net.response.BioRecord
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter
import com.ixsavo.resource.util.DateUtils

class CountValueAdapter(
    context: Context,
    data: MutableList<BioRecord>,
    layoutResId: Int
) : SuperAdapter<BioRecord>(context, data, layoutResId) {

    var context: Context = context
    var data: MutableList<BioRecord> = data

    override fun onBind(viewType: Int, holder: BaseViewHolder, position: Int, item: BioRecord) {
        logD("加载数据${position}")
        // A plus sign is added only when no "-" appears anywhere in the amount: "12.5" shows as
        // "+12.5", while "-3" stays "-3".
        val amount = if (item.amount.indexOf("-") == -1) {
            String.format("+%s", item.amount)
        } else {
            item.amount
        }
        holder.setText(R.id.tv_amount, amount)
        holder.setText(R.id.tv_reason, item.reason)
        holder.setText(
            R.id.tv_ctime,
            DateUtils.format(DateUtils.parseTimes("${item.ctime * 1000}"))
        )
    }
}
