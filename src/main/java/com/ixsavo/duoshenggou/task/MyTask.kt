/*
 * Reports a daily task to the server at most once per DateUtils.getDate() value. Each known task
 * id keeps its own stored day in Preference, and an unknown id returns without doing anything.
 */
package com.ixsavo.duoshenggou.task

import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.RxCallBackAdapter
import com.ixsavo.resource.util.DateUtils
import com.ixsavo.resource.util.prefence.Preference

object MyTask {
    // 初学指南（每天领取一次）
    const val task_beginner_guide = 3
    // 浏览商品（每天领取一次）
    const val task_browse_goods = 5
    // 浏览热推商品（每天领取一次）
    const val task_browse_hot = 6
    // 分享商品给好友（每天第一次分享）
    const val task_share_friend = 7
    // 分享商品到微信朋友圈（每天第一次分享）
    const val task_share_weChat_moments = 8
    fun doTask(task_id : Int) {
        when (task_id) {
            task_beginner_guide -> {
                // A stored -1 means never reported; otherwise an equal value means already
                // reported. For example, stored 12 with getDate() 12 returns early, while stored
                // 11 is overwritten with 12 and the request is sent. The same check repeats in
                // each branch below.
                if (Preference.task_beginner_guide_days != -1 && (Preference.task_beginner_guide_days - DateUtils.getDate() == 0)) return
                Preference.task_beginner_guide_days = DateUtils.getDate()
            }
            task_browse_goods -> {
                if (Preference.task_browse_goods_days != -1 && (Preference.task_browse_goods_days - DateUtils.getDate() == 0)) return
                Preference.task_browse_goods_days = DateUtils.getDate()
            }
            task_browse_hot -> {
                if (Preference.task_browse_hot_days != -1 && (Preference.task_browse_hot_days - DateUtils.getDate() == 0)) return
                Preference.task_browse_hot_days = DateUtils.getDate()
            }
            task_share_friend -> {
                if (Preference.task_share_friend_days != -1 && (Preference.task_share_friend_days - DateUtils.getDate() == 0)) return
                Preference.task_share_friend_days = DateUtils.getDate()
            }
            task_share_weChat_moments -> {
                if (Preference.task_share_wechat_moments_days != -1 && (Preference.task_share_wechat_moments_days - DateUtils.getDate() == 0)) return
                Preference.task_share_wechat_moments_days = DateUtils.getDate()
            }
            else -> return
        }
        // The day is stored before this request is sent and the adapter overrides nothing, so the
        // call's outcome never changes what was stored.
        Mode.doTask(task_id, object : RxCallBackAdapter<Boolean>(){

        })
    }
}
