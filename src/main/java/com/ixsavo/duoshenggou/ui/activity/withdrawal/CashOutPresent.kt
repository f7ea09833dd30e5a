/*
 * The presenter for the withdrawal screens. Each method starts one request through Mode with a
 * RxCallBackProgressAdapter that wraps the view, registers the returned subscription with
 * addDisposable, and on success passes the result to the matching view callback. A view must be
 * attached before any method is called, because mRootView is dereferenced with !! both when the
 * callback is built and when the result arrives.
 */
package com.ixsavo.duoshenggou.ui.activity.withdrawal

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.PageWithdraw
import com.ixsavo.resource.net.response.UserInfo
import com.ixsavo.resource.net.response.Withdraw

class CashOutPresent : BasePresenter<CashOutContract.View>(), CashOutContract.Presenter {

    override fun getUser() {
        addDisposable(Mode.getUser(object : RxCallBackProgressAdapter<UserInfo>(mRootView!!, false) {
            override fun onSuccess(data: UserInfo) {
                // mRootView is read again when the response arrives, so this throws if it has
                // become null in the meantime.
                mRootView!!.getUserCallback(data)
            }
        }))
    }

    override fun withdraw(amount: Double, method: String) {
        addDisposable(Mode.withdraw(amount, method, object : RxCallBackProgressAdapter<Boolean>(mRootView!!,false){
            override fun onSuccess(data: Boolean) {
                mRootView!!.withdrawCallback(data)
            }
        }))
    }

    override fun pageWithdraw() {
        addDisposable(Mode.pageWithdraw(object : RxCallBackProgressAdapter<PageWithdraw>(mRootView!!,false){
            override fun onSuccess(data: PageWithdraw) {
                mRootView!!.pageWithdrawCallback(data)
            }
        }))
    }

    override fun getWithdrawList(page: Int, page_size: Int) {
        addDisposable(Mode.getWithdrawList(page, page_size, object : RxCallBackProgressAdapter<List<Withdraw>>(mRootView!!,false){
            override fun onSuccess(data: List<Withdraw>) {
                mRootView!!.getWithdrawListCallback(data)
            }

            // A failed list request still runs the adapter's default error handling first, and
            // then tells the view so that it can roll back paging and stop any refresh or
            // load-more animation.
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                mRootView!!.listFailCallback()
            }
        }))
    }
}
