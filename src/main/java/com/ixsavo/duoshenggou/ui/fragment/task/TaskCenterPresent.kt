/*
 * Implements the task center presenter. Each request goes through Mode, and its subscription is
 * registered with addDisposable. Its success callback forwards the data to mRootView. Both methods
 * need a view to be attached when called and again when the result arrives.
 */
package com.ixsavo.duoshenggou.ui.fragment.task

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.TaskCenter

class TaskCenterPresent : BasePresenter<TaskCenterContract.View>() , TaskCenterContract.Presenter {
    override fun pageTask(isShow: Boolean) {
        // The !! throws if no view is attached at call time.
        mRootView!!.let {
            // isShow is passed to the adapter unchanged, while doTask always passes false.
            addDisposable(Mode.pageTask(object : RxCallBackProgressAdapter<TaskCenter>(it, isShow) {
                override fun onSuccess(data: TaskCenter) {
                    mRootView!!.pageTaskCallback(data)
                }
            }))
        }
    }

    override fun doTask(task_id: Int) {
        // This overload delegates with null text, so doTaskCallback receives null.
        doTask(task_id, null)
    }

    override fun doTask(task_id: Int, rewardVideoADExplain: String?) {
        mRootView!!.let {
            addDisposable(Mode.doTask(task_id, object : RxCallBackProgressAdapter<Boolean>(it, false){
                override fun onSuccess(data: Boolean) {
                    // The text is captured in the closure and returned alongside the server
                    // result.
                    mRootView!!.doTaskCallback(data, rewardVideoADExplain)
                }
            }))
        }
    }
}
