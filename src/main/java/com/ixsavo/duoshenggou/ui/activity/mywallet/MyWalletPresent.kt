/*
 * Runs the wallet's network calls through Mode and hands each successful result to the attached
 * view. Every request uses a RxCallBackProgressAdapter built from mRootView and is stored with
 * addDisposable. The view must therefore be attached before any method is called, or mRootView!!
 * throws. Only onSuccess is overridden here, so failures are handled by the adapter.
 */
package com.ixsavo.duoshenggou.ui.activity.mywallet

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.CoinTransferCharge
import com.ixsavo.resource.net.response.CoinTransferChargeRate

class MyWalletPresent : BasePresenter<MyWalletContract.View>(), MyWalletContract.Presenter {

    override fun sendCodeToUser() {
        // The result is the send status, forwarded to the view without change.
        addDisposable(Mode.sendCodeToUser(object : RxCallBackProgressAdapter<Boolean>(mRootView!!) {
            override fun onSuccess(data: Boolean) {
                mRootView!!.sendCodeToUserCallback(data)
            }
        }))
    }

    override fun coinTransferChargeRate(isShow: Boolean) {
        addDisposable(Mode.coinTransferChargeRate(object :
                RxCallBackProgressAdapter<CoinTransferChargeRate>(mRootView!!, isShow) {
            override fun onSuccess(data: CoinTransferChargeRate) {
                mRootView!!.coinTransferChargeRateCallback(data)
            }
        }))
    }

    override fun coinTransfer(to_user_mobile: String, coin: Double, code: String) {
        addDisposable(Mode.coinTransfer(to_user_mobile, coin, code, object :
                RxCallBackProgressAdapter<CoinTransferCharge>(mRootView!!) {
            override fun onSuccess(data: CoinTransferCharge) {
                // The response with coin_left goes to the view, which updates the shown balance.
                mRootView!!.coinTransferCallback(data)
            }
        }))
    }

}
