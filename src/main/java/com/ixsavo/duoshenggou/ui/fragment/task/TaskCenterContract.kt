/*
 * Declares the view and presenter sides of the task center screen: the presenter loads page data
 * and submits task completion, and the view receives each result.
 */
package com.ixsavo.duoshenggou.ui.fragment.task

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.TaskCenter

interface TaskCenterContract {
    interface View : MyBaseView {
        fun pageTaskCallback(data : TaskCenter)
        /**
         * rewardVideoADExplain is whatever the caller gave doTask, handed back unchanged and
         * possibly null.
         */
        fun doTaskCallback(data : Boolean, rewardVideoADExplain : String?)
    }

    interface Presenter {
        // 获取任务中心数据
        fun pageTask(isShow : Boolean)
        // 完成任务
        fun doTask(task_id: Int)
        /**
         * This overload lets a caller attach text that comes back with the result.
         */
        fun doTask(task_id: Int, rewardVideoADExplain : String?)
    }
}
