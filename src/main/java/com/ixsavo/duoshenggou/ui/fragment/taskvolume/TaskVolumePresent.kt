/*
 * Turns each Presenter call into a Mode request wrapped in an RxCallBackProgressAdapter bound to
 * the current view, registers it with addDisposable, and forwards the success payload to the
 * matching View callback. Only getPackageOrderList overrides onError: it keeps the base handling
 * through super and then calls listFailCallback, so the fragment can take back its page and stop
 * the footer. mRootView is asserted non-null both when a request is built and when a reply
 * arrives.
 */
package com.ixsavo.duoshenggou.ui.fragment.taskvolume

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.ShopTaskVolume
import com.ixsavo.resource.net.response.TaskVolume

/**
 * description: 任务卷
 */
class TaskVolumePresent : BasePresenter<TaskVolumeContract.View>(), TaskVolumeContract.Presenter {

    override fun pagePackage() {
        addDisposable(Mode.pagePackage(object :RxCallBackProgressAdapter<ShopTaskVolume>(mRootView!!){
            override fun onSuccess(data: ShopTaskVolume) {
                mRootView!!.pagePackageCallback(data)
            }

        }))
    }

    override fun getPackageOrderList(type: String, page: Int, page_size: Int) {
        addDisposable(Mode.getPackageOrderList(type,page,page_size,object :RxCallBackProgressAdapter<List<TaskVolume>>(mRootView!!){
            override fun onSuccess(data: List<TaskVolume>) {
                mRootView!!.getPackageOrderListCallback(data)
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                mRootView!!.listFailCallback()
            }
        }))
    }


    override fun buyPackage(package_id: String) {
        addDisposable(Mode.buyPackage(package_id,object :RxCallBackProgressAdapter<Boolean>(mRootView!!){
            override fun onSuccess(data: Boolean) {
                mRootView!!.buyPackageCallback(data)
            }
        }))
    }

}
