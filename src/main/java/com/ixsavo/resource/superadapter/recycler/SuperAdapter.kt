/*
 * Single-layout adapter. onCreateViewHolder inflates layoutResId into a BaseViewHolder, and
 * onBindViewHolder passes the row's item to the subclass's onBind. clear, addAll and replaceAll
 * edit the private list and send the matching notification. eventClick gives rows throttled click
 * handling tracked per view.
 */
package com.ixsavo.resource.superadapter.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 单一布局的 RecyclerView 适配器基类：子类只实现 onBind。
 * 适配器持有自己的一份数据（构造时复制传入的列表），之后只通过 clear / addAll / replaceAll 改变。
 * 注意：子类自己声明 context / data 属性，所以这里不能有同名成员。
 */
abstract class SuperAdapter<T>(context: Context, items: List<T>?, private val layoutResId: Int) :
    RecyclerView.Adapter<BaseViewHolder>() {

    protected val mContext: Context = context
    /**
     * A null items argument gives an empty list.
     */
    private val mData: MutableList<T> = if (items == null) ArrayList() else ArrayList(items)
    private val clickDisposables = HashMap<View, Disposable>()

    abstract fun onBind(viewType: Int, holder: BaseViewHolder, position: Int, item: T)

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getItemViewType is the adapter default of 0 unless a subclass overrides it.
        onBind(getItemViewType(position), holder, position, mData[position])
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun addAll(items: List<T>?) {
        // Null or empty input returns without any notification.
        if (items.isNullOrEmpty()) return
        val start = mData.size
        mData.addAll(items)
        // Only the appended range is announced, so existing rows are not rebound. For example, 10
        // rows plus 5 new ones gives notifyItemRangeInserted(10, 5).
        notifyItemRangeInserted(start, items.size)
    }

    fun replaceAll(items: List<T>?) {
        mData.clear()
        // Null leaves the list empty. notifyDataSetChanged rebinds every visible row.
        if (items != null) mData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * 防重复点击（1 秒内只算第一次）。行视图会复用，同一视图再次绑定时先取消上一次的订阅。
     */
    fun eventClick(view: View, consumer: Consumer<in Unit>) {
        // The map holds one subscription per view. The previous one is removed and disposed before
        // the new one is stored. There is no observeOn: clicks are emitted from the view's click
        // listener on the main thread.
        clickDisposables.remove(view)?.dispose()
        clickDisposables[view] = view.clicks()
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .subscribe(consumer)
    }
}
