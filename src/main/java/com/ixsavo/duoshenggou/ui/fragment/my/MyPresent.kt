/*
 * Requests user-center data through Mode.pageUserCenter and passes a successful result to the
 * attached view's getUserCallback, tracking the request with addDisposable.
 */
package com.ixsavo.duoshenggou.ui.fragment.my

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.PageUserCenter

class MyPresent : BasePresenter<MyContract.View>(), MyContract.Presenter {

    override fun getUser() {
        // mRootView!! requires attachView to have been called first, which MyFragment does in
        // initView.
        addDisposable(Mode.pageUserCenter(object : RxCallBackProgressAdapter<PageUserCenter>(mRootView!!) {
            override fun onSuccess(data: PageUserCenter) {
                mRootView!!.getUserCallback(data)
            }
        }))
    }
}
