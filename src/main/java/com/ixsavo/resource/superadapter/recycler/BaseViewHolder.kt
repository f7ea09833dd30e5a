/*
 * Row holder that looks up each child once by id and caches it in a SparseArray, so later setters
 * on the same id skip findViewById. Each setter fetches the view through getView, casts it to the
 * type it needs, and returns the holder so calls chain.
 */
package com.ixsavo.resource.superadapter.recycler

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * SuperAdapter 的 ViewHolder：按 id 查找并缓存子视图，set 方法可链式调用。
 */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    /**
     * The cast is unchecked. Asking for the wrong view type fails with ClassCastException where
     * the result is used, not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T {
        // SparseArray.get returns null both for an uncached id and for a cached null, so an id
        // that is absent from the layout is searched again on every call.
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }

    fun getItemView(): View = itemView

    fun setText(id: Int, text: CharSequence?): BaseViewHolder {
        getView<TextView>(id).text = text
        return this
    }

    fun setTextColor(id: Int, color: Int): BaseViewHolder {
        getView<TextView>(id).setTextColor(color)
        return this
    }

    fun setVisibility(id: Int, visibility: Int): BaseViewHolder {
        getView<View>(id).visibility = visibility
        return this
    }

    fun setImageResource(id: Int, resId: Int): BaseViewHolder {
        getView<ImageView>(id).setImageResource(resId)
        return this
    }

    fun setBackgroundRes(id: Int, resId: Int): BaseViewHolder {
        getView<View>(id).setBackgroundResource(resId)
        return this
    }
}
