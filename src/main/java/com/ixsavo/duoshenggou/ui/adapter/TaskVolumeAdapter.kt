/*
 * Binds one task-voucher row in a RecyclerView list. TaskVolumeAdapter passes its context, backing
 * list and layout to SuperAdapter and overrides onBind, which receives each row's item and
 * position. onBind fills five text views from the TaskVolume fields: reward progress, start time,
 * end time, display number and days left. It then picks a background image and text colors from
 * the item's package_id. The start and end times each pass through DateUtils inside their own try
 * block, so a bad timestamp blanks only that field and binding carries on.
 */
package com.ixsavo.duoshenggou.ui.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.ixsavo.duoshenggou.R
import com.ixsavo.resource.net.response.TaskVolume
import com.ixsavo.resource.superadapter.recycler.BaseViewHolder
import com.ixsavo.resource.superadapter.recycler.SuperAdapter
import com.ixsavo.resource.util.DateUtils
import com.ixsavo.resource.widget.SlantedTextView

/**
 * 任务卷
 */
class TaskVolumeAdapter(
    var context: Context,
    var data: MutableList<TaskVolume>,
    layoutResId: Int
) : SuperAdapter<TaskVolume>(context, data, layoutResId) {


    /**
     * Text is written before color. The when on package_id at the end only restyles views already
     * filled above. countDayView is fetched once, so the same reference gets both its text and its
     * color.
     */
    override fun onBind(
        viewType: Int,
        holder: BaseViewHolder,
        position: Int,
        item: TaskVolume
    ) {
        // Shows the rewarded amount over the total, e.g. coin_rewarded 20 and coin_reward 100 give
        // "20/100多宝通证".
        holder.setText(
            R.id.tv_coin,
            String.format("%s/%s多宝通证", item.coin_rewarded, item.coin_reward)
        )

        try {
            // Only a positive ctime is formatted; zero or a negative value clears the view instead
            // of showing a date. The value is multiplied by 1000 and turned into a decimal string
            // for DateUtils.parseTimes, e.g. 5 becomes "5000". DateUtils.format renders that
            // result after the "开始时间:" prefix.
            if (item.ctime > 0) {
                holder.setText(
                    R.id.tv_ctime, String.format(
                        "开始时间:%s", DateUtils.format(
                            DateUtils.parseTimes(
                                (item.ctime * 1000).toString()
                            )
                        )
                    )
                )
            } else {
                holder.setText(R.id.tv_ctime, "")
            }
        } catch (e: Exception) {
            // Any exception from parsing or formatting is printed and the start-time field is
            // cleared, so one bad time does not stop the rest of the row from binding.
            e.printStackTrace()
            holder.setText(R.id.tv_ctime, "")
        }


        try {
            // Follows the same rule as the start time: a positive etime is multiplied by 1000,
            // parsed and shown after "结束时间:", and any other value gives an empty field.
            if (item.etime > 0) {
                holder.setText(
                    R.id.tv_etime, String.format(
                        "结束时间:%s", DateUtils.format(
                            DateUtils.parseTimes(
                                (item.etime * 1000).toString()
                            )
                        )
                    )
                )
            } else {
                holder.setText(R.id.tv_etime, "")
            }
        } catch (e: Exception) {
            // Mirrors the start-time handler and blanks only the end time on failure, so the
            // number, day count and styling below are still applied.
            e.printStackTrace()
            holder.setText(R.id.tv_etime, "")
        }

        holder.setText(R.id.tv_number_no, String.format("任务券标号:%s", item.display_id))
        val countDayView = holder.getView<SlantedTextView>(R.id.tv_count_day)
        // A num_left of exactly 0 shows the localized completed string. Any other count shows the
        // number followed by 天, e.g. 3 gives "3天".
        countDayView.text =
            if (item.num_left == 0) context.getString(R.string.completed) else String.format(
                "%s天",
                item.num_left
            )
        // Each package_id from 2 to 8 maps to its own background image. Each also sets one color
        // for the coin and time lines and a second color for the number line and the day-count
        // badge. Value 5 uses the same color for both groups, and values 7 and 8 use white for the
        // coin and time lines.
        when (item.package_id) {
            2 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_1)
                holder.setTextColor(R.id.tv_coin, ContextCompat.getColor(context, R.color.FF593E20))
                holder.setTextColor(R.id.tv_ctime, ContextCompat.getColor(context, R.color.FF593E20))
                holder.setTextColor(R.id.tv_etime, ContextCompat.getColor(context, R.color.FF593E20))
                holder.setTextColor(R.id.tv_number_no, ContextCompat.getColor(context, R.color.FFB8834C))
                countDayView.setTextColor(ContextCompat.getColor(context, R.color.FFB8834C))
            }
            3 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_2)
                holder.setTextColor(R.id.tv_coin, ContextCompat.getColor(context, R.color.FF4D5D74))
                holder.setTextColor(R.id.tv_ctime, ContextCompat.getColor(context, R.color.FF4D5D74))
                holder.setTextColor(R.id.tv_etime, ContextCompat.getColor(context, R.color.FF4D5D74))
                holder.setTextColor(R.id.tv_number_no, ContextCompat.getColor(context, R.color.FF96ADCA))
                countDayView.setTextColor(ContextCompat.getColor(context, R.color.FF96ADCA))
            }
            4 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_3)
                holder.setTextColor(R.id.tv_coin, ContextCompat.getColor(context, R.color.FF865A0A))
                holder.setTextColor(R.id.tv_ctime, ContextCompat.getColor(context, R.color.FF865A0A))
                holder.setTextColor(R.id.tv_etime, ContextCompat.getColor(context, R.color.FF865A0A))
                holder.setTextColor(R.id.tv_number_no, ContextCompat.getColor(context, R.color.FFD09D2F))
                countDayView.setTextColor(ContextCompat.getColor(context, R.color.FFD09D2F))
            }
            5 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_4)
                holder.setTextColor(R.id.tv_coin, ContextCompat.getColor(context, R.color.FF2D6497))
                holder.setTextColor(R.id.tv_ctime, ContextCompat.getColor(context, R.color.FF2D6497))
                holder.setTextColor(R.id.tv_etime, ContextCompat.getColor(context, R.color.FF2D6497))
                holder.setTextColor(R.id.tv_number_no, ContextCompat.getColor(context, R.color.FF2D6497))
                countDayView.setTextColor(ContextCompat.getColor(context, R.color.FF2D6497))
            }
            6 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_5)
                holder.setTextColor(R.id.tv_coin, ContextCompat.getColor(context, R.color.FF514D99))
                holder.setTextColor(R.id.tv_ctime, ContextCompat.getColor(context, R.color.FF514D99))
                holder.setTextColor(R.id.tv_etime, ContextCompat.getColor(context, R.color.FF514D99))
                holder.setTextColor(R.id.tv_number_no, ContextCompat.getColor(context, R.color.FF9793D6))
                countDayView.setTextColor(ContextCompat.getColor(context, R.color.FF9793D6))
            }
            7 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_6)
                holder.setTextColor(R.id.tv_coin, ContextCompat.getColor(context, R.color.white))
                holder.setTextColor(R.id.tv_ctime, ContextCompat.getColor(context, R.color.white))
                holder.setTextColor(R.id.tv_etime, ContextCompat.getColor(context, R.color.white))
                holder.setTextColor(R.id.tv_number_no, ContextCompat.getColor(context, R.color.FFF15DAC))
                countDayView.setTextColor(ContextCompat.getColor(context, R.color.FFF15DAC))
            }
            8 -> {
                holder.setBackgroundRes(R.id.rl_task_volume, R.mipmap.bg_task_volume_7)
                holder.setTextColor(R.id.tv_coin, ContextCompat.getColor(context, R.color.white))
                holder.setTextColor(R.id.tv_ctime, ContextCompat.getColor(context, R.color.white))
                holder.setTextColor(R.id.tv_etime, ContextCompat.getColor(context, R.color.white))
                holder.setTextColor(R.id.tv_number_no, ContextCompat.getColor(context, R.color.FF7265B7))
                countDayView.setTextColor(ContextCompat.getColor(context, R.color.FF7265B7))
            }
        }
    }

}
