/*
 * Binds one row in a list of exchangeable task-voucher offers. TaskVolumeShopAdapter passes its
 * context, list and layout to SuperAdapter and overrides onBind, which receives each
 * ShopTaskVolume.Shop with its position. onBind first writes the cost, total reward, purchase
 * limit, cycle length, condition and base-value texts. It then wires the exchange button and sets
 * the button's label and enabled state from the purchase count. Finally it chooses a background
 * and colors from item.id. Button taps go out only through the onItemClickListener property, which
 * the adapter's owner sets; while it is null, taps do nothing.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.ShopTaskVolume
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.functions.Consumer

/**
 * 兑换商品卷
 */
class TaskVolumeShopAdapter(
    var context: Context,
    var data: MutableList<ShopTaskVolume.Shop>,
    layoutResId: Int
) : SuperAdapter<ShopTaskVolume.Shop>(context, data, layoutResId) {


    override fun onBind(
        viewType: Int,
        holder: BaseViewHolder,
        position: Int,
        item: ShopTaskVolume.Shop
    ) {
        // Shows the cost of one exchange, e.g. coin_consume 50 gives "兑换所需:50多宝通证". The next line
        // shows coin_reward the same way under "总奖励:".
        holder.setText(R.id.tv_coin_consume, String.format("兑换所需:%s多宝通证", item.coin_consume))

        holder.setText(R.id.tv_coin_reward, String.format("总奖励:%s多宝通证", item.coin_reward))

        // For item.id 2, the purchase counter is replaced with the fixed "仅新手可得" text. Every other
        // id shows the bought count over the limit, e.g. bought_num 1 and exchange_limit 3 give
        // "1/3". The button state set below still compares the two counts for id 2 as well.
        if (item.id == 2) {
            holder.setText(R.id.tv_limit, "仅新手可得")
        } else {
            holder.setText(R.id.tv_limit, String.format("%s/%s", item.bought_num, item.exchange_limit))
        }

        // The cycle length num is shown with 天, e.g. 30 gives "任务周期:30天". cond is shown as given,
        // and bio appears after "基础生态值:".
        holder.setText(R.id.tv_num, String.format("任务周期:%s天", item.num))
        holder.setText(R.id.tv_cond, item.cond)
        holder.setText(R.id.tv_bio, String.format("基础生态值:%s", item.bio))

        // Fetched once so the same button gets its click handler, label, enabled state and fill
        // color below.
        val exchangeView = holder.getView<RoundTextView>(R.id.rt_converted)


        // Registers a click handler through eventClick. The consumer closes over this bind's item
        // and position and forwards both to onItemClickListener. The ?. call skips the forward
        // when no listener is set.
        eventClick(exchangeView, object : Consumer<Any> {
            override fun accept(t: Any) {
                onItemClickListener?.onItemClick(item, position)
            }

        })


        // When bought_num has reached or passed exchange_limit, the row shows the converted string
        // and disables the button. For example, 3 of 3, or any count with a limit of 0, disables
        // it. With 2 of 3, the row shows the convert string and the button stays enabled.
        if (item.bought_num>=item.exchange_limit) {
            holder.setText(R.id.rt_converted, context.getString(R.string.converted))
            exchangeView.isEnabled = false
        } else {
            holder.setText(R.id.rt_converted, context.getString(R.string.convert))
            exchangeView.isEnabled = true
        }

        // Styling keys on item.id, the same field that selects the newcomer label above. Each id
        // from 2 to 8 gets its own background image. It also gets one color for the cost, reward
        // and limit lines, a second color for the cycle, condition and base-value lines, and a
        // color for the button text.
        when (item.id) {
            2 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_1)
                holder.setTextColor(
                    R.id.tv_coin_consume,
                    ContextCompat.getColor(context, R.color.FF593E20)
                )
                holder.setTextColor(
                    R.id.tv_coin_reward,
                    ContextCompat.getColor(context, R.color.FF593E20)
                )
                holder.setTextColor(
                    R.id.tv_limit,
                    ContextCompat.getColor(context, R.color.FF593E20)
                )
                holder.setTextColor(
                    R.id.tv_num,
                    ContextCompat.getColor(context, R.color.FFB8834C)
                )
                holder.setTextColor(
                    R.id.tv_cond,
                    ContextCompat.getColor(context, R.color.FFB8834C)
                )
                holder.setTextColor(
                    R.id.tv_bio,
                    ContextCompat.getColor(context, R.color.FFB8834C)
                )

                holder.setTextColor(
                    R.id.rt_converted,
                    ContextCompat.getColor(context, R.color.FF593E20)
                )
                // Only id 2 gives the button a tinted fill; ids 3 to 8 all fill it with white. The
                // fill is set through the RoundTextView's delegate, not through the view's own
                // background.
                exchangeView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.FFE4BCA5))


            }
            3 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_2)
                holder.setTextColor(
                    R.id.tv_coin_consume,
                    ContextCompat.getColor(context, R.color.FF4D5D74)
                )
                holder.setTextColor(
                    R.id.tv_coin_reward,
                    ContextCompat.getColor(context, R.color.FF4D5D74)
                )
                holder.setTextColor(
                    R.id.tv_limit,
                    ContextCompat.getColor(context, R.color.FF4D5D74)
                )
                holder.setTextColor(
                    R.id.tv_num,
                    ContextCompat.getColor(context, R.color.FF96ADCA)
                )
                holder.setTextColor(
                    R.id.tv_cond,
                    ContextCompat.getColor(context, R.color.FF96ADCA)
                )
                holder.setTextColor(
                    R.id.tv_bio,
                    ContextCompat.getColor(context, R.color.FF96ADCA)
                )

                holder.setTextColor(
                    R.id.rt_converted,
                    ContextCompat.getColor(context, R.color.FF4D5D74)
                )
                exchangeView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

            }
            4 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_3)
                holder.setTextColor(
                    R.id.tv_coin_consume,
                    ContextCompat.getColor(context, R.color.FF865A0A)
                )
                holder.setTextColor(
                    R.id.tv_coin_reward,
                    ContextCompat.getColor(context, R.color.FF865A0A)
                )
                holder.setTextColor(
                    R.id.tv_limit,
                    ContextCompat.getColor(context, R.color.FF865A0A)
                )
                holder.setTextColor(
                    R.id.tv_num,
                    ContextCompat.getColor(context, R.color.FFD09D2F)
                )
                holder.setTextColor(
                    R.id.tv_cond,
                    ContextCompat.getColor(context, R.color.FFD09D2F)
                )
                holder.setTextColor(
                    R.id.tv_bio,
                    ContextCompat.getColor(context, R.color.FFD09D2F)
                )

                holder.setTextColor(
                    R.id.rt_converted,
                    ContextCompat.getColor(context, R.color.FF865A0A)
                )

                exchangeView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            // Id 5 uses a single color for every text line and for the button label, with no
            // second shade for the lower lines.
            5 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_4)
                holder.setTextColor(
                    R.id.tv_coin_consume,
                    ContextCompat.getColor(context, R.color.FF2D6497)
                )
                holder.setTextColor(
                    R.id.tv_coin_reward,
                    ContextCompat.getColor(context, R.color.FF2D6497)
                )
                holder.setTextColor(
                    R.id.tv_limit,
                    ContextCompat.getColor(context, R.color.FF2D6497)
                )
                holder.setTextColor(
                    R.id.tv_num,
                    ContextCompat.getColor(context, R.color.FF2D6497)
                )
                holder.setTextColor(
                    R.id.tv_cond,
                    ContextCompat.getColor(context, R.color.FF2D6497)
                )
                holder.setTextColor(
                    R.id.tv_bio,
                    ContextCompat.getColor(context, R.color.FF2D6497)
                )

                holder.setTextColor(
                    R.id.rt_converted,
                    ContextCompat.getColor(context, R.color.FF2D6497)
                )
                exchangeView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            6 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_5)
                holder.setTextColor(
                    R.id.tv_coin_consume,
                    ContextCompat.getColor(context, R.color.FF514D99)
                )
                holder.setTextColor(
                    R.id.tv_coin_reward,
                    ContextCompat.getColor(context, R.color.FF514D99)
                )
                holder.setTextColor(
                    R.id.tv_limit,
                    ContextCompat.getColor(context, R.color.FF514D99)
                )
                holder.setTextColor(
                    R.id.tv_num,
                    ContextCompat.getColor(context, R.color.FF9793D6)
                )
                holder.setTextColor(
                    R.id.tv_cond,
                    ContextCompat.getColor(context, R.color.FF9793D6)
                )
                holder.setTextColor(
                    R.id.tv_bio,
                    ContextCompat.getColor(context, R.color.FF9793D6)
                )

                holder.setTextColor(
                    R.id.rt_converted,
                    ContextCompat.getColor(context, R.color.FF514D99)
                )



                exchangeView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            // Ids 7 and 8 draw the cost, reward and limit lines in white. They also give the
            // button label a color that differs from the lower three lines.
            7 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_6)
                holder.setTextColor(
                    R.id.tv_coin_consume,
                    ContextCompat.getColor(context, R.color.white)
                )
                holder.setTextColor(
                    R.id.tv_coin_reward,
                    ContextCompat.getColor(context, R.color.white)
                )
                holder.setTextColor(
                    R.id.tv_limit,
                    ContextCompat.getColor(context, R.color.white)
                )
                holder.setTextColor(
                    R.id.tv_num,
                    ContextCompat.getColor(context, R.color.FFFFEDEA)
                )
                holder.setTextColor(
                    R.id.tv_cond,
                    ContextCompat.getColor(context, R.color.FFFFEDEA)
                )
                holder.setTextColor(
                    R.id.tv_bio,
                    ContextCompat.getColor(context, R.color.FFFFEDEA)
                )

                holder.setTextColor(
                    R.id.rt_converted,
                    ContextCompat.getColor(context, R.color.FFF15DAC)
                )



                exchangeView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            8 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_7)
                holder.setTextColor(
                    R.id.tv_coin_consume,
                    ContextCompat.getColor(context, R.color.white)
                )
                holder.setTextColor(
                    R.id.tv_coin_reward,
                    ContextCompat.getColor(context, R.color.white)
                )
                holder.setTextColor(
                    R.id.tv_limit,
                    ContextCompat.getColor(context, R.color.white)
                )
                holder.setTextColor(
                    R.id.tv_num,
                    ContextCompat.getColor(context, R.color.FF7265B7)
                )
                holder.setTextColor(
                    R.id.tv_cond,
                    ContextCompat.getColor(context, R.color.FF7265B7)
                )
                holder.setTextColor(
                    R.id.tv_bio,
                    ContextCompat.getColor(context, R.color.FF7265B7)
                )

                // For id 8, the button label color differs from every other text color in the row.
                holder.setTextColor(
                    R.id.rt_converted,
                    ContextCompat.getColor(context, R.color.FF251D4C)
                )

                exchangeView.delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
        }


    }

    /**
     * 条目监听
     */
    var onItemClickListener: OnItemClickListener? = null


    /**
     * Implemented by the adapter's owner and assigned to onItemClickListener. onItemClick receives
     * the Shop offer whose exchange button was tapped, together with the position captured when
     * that row was last bound.
     */
    interface OnItemClickListener {
        fun onItemClick(item: ShopTaskVolume.Shop, position: Int)
    }
}
