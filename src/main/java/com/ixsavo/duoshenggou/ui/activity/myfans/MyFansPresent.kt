/*
 * Passes the activity's two requests on to Mode. Each reply is wrapped in an
 * RxCallBackProgressAdapter built with the attached view. Each returned disposable is given to
 * addDisposable. On success, every request hands its result to the matching view callback.
 */
package com.ixsavo.duoshenggou.ui.activity.myfans

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.PageTaskFamily
import com.ixsavo.resource.net.response.TaskFamily

/**
 * 我的粉丝
 */
class MyFansPresent: BasePresenter<MyFansContract.View>(), MyFansContract.Presenter {

    override fun pageTaskFamily() {
        addDisposable(Mode.pageTaskFamily(object : RxCallBackProgressAdapter<PageTaskFamily>(mRootView!!) {
            override fun onSuccess(data: PageTaskFamily) {
                mRootView!!.pageTaskFamilyCallback(data)
            }
        }))
    }

    /**
     * Only this request overrides onError. It keeps the base handling through super and then lets
     * the view roll back currentPage and end its footer.
     */
    override fun getTaskFamilyList(page: Int, page_size: Int) {
        addDisposable(Mode.getTaskFamilyList(page,page_size, object : RxCallBackProgressAdapter<List<TaskFamily>>(mRootView!!){
            override fun onSuccess(data: List<TaskFamily>) {
                mRootView!!.getTaskFamilyListCallback(data)
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                mRootView!!.listFailCallback()
            }
        }))
    }

}
