/*
 * Lists search-history strings, one per row in a single text view. A tap on that text is forwarded
 * to onItemClickListener together with the string and the position it was bound at.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import android.widget.TextView

import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter

import io.reactivex.rxjava3.functions.Consumer

class SearchHistoryAdapter(
    var context: Context,
    var data: List<String>,
    layoutResId: Int
) : SuperAdapter<String>(context, data, layoutResId) {

    interface OnItemClickListener{
        fun onItemClick(text:String,position: Int)
    }

    /**
     * The owner sets this listener; while it is null, taps on history entries are ignored.
     */
    var onItemClickListener:OnItemClickListener?=null
    override fun onBind(
        viewType: Int,
        holder: BaseViewHolder,
        position: Int,
        item: String
    ) {
        holder.setText(R.id.tv_history,item)
        eventClick(holder.getView<TextView>(R.id.tv_history), Consumer {
            onItemClickListener?.onItemClick(item,position)
        })
    }
}
