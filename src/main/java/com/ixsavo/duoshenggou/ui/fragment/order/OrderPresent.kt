/*
 * Turns the fragment's page requests into Mode calls and routes each result back to the attached
 * view. A success goes to the matching list callback. An error first passes through the adapter's
 * own onError and then reaches listFailCallback, so the fragment can take back its page. Each
 * subscription is handed to addDisposable.
 */
package com.ixsavo.duoshenggou.ui.fragment.order

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.CPSFamilyOrder
import com.ixsavo.resource.net.response.CPSOrder

class OrderPresent : BasePresenter<OrderContract.View>(), OrderContract.Presenter {
    override fun getCPSOrderList(status: String?, page: Int, page_size: Int) {
        // mRootView!! requires attachView to have run before any request; OrderFragment.initView
        // calls it.
        addDisposable(Mode.getCPSOrderList(status, page, page_size, object : RxCallBackProgressAdapter<List<CPSOrder>>(mRootView!!) {
            override fun onSuccess(data: List<CPSOrder>) {
                mRootView!!.getCPSOrderListCallBack(data)
            }

            override fun onError(code: Int, msg: String) {
                // The base handling runs first, then the view is told to undo its page advance.
                super.onError(code, msg)
                mRootView!!.listFailCallback()
            }
        }))
    }

    override fun getCPSFamilyOrderList(status: String?, page: Int, page_size: Int) {
        addDisposable(Mode.getCPSFamilyOrderList(status, page, page_size, object : RxCallBackProgressAdapter<List<CPSFamilyOrder>>(mRootView!!) {
            override fun onSuccess(data: List<CPSFamilyOrder>) {
                mRootView!!.getCPSFamilyOrderListCallBack(data)
            }

            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                mRootView!!.listFailCallback()
            }
        }))
    }

}
