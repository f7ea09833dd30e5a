/*
 * Defines the contract between the wallet screen and its presenter. Each Presenter request has a
 * matching View callback: SMS code, charge rates and coin transfer.
 */
package com.ixsavo.duoshenggou.ui.activity.mywallet

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.CoinTransferCharge
import com.ixsavo.resource.net.response.CoinTransferChargeRate

interface MyWalletContract {

    interface View : MyBaseView {

        fun sendCodeToUserCallback(isSuccess: Boolean)

        fun coinTransferCallback(data: CoinTransferCharge)

        fun coinTransferChargeRateCallback(data: CoinTransferChargeRate)

    }

    interface Presenter {

        fun sendCodeToUser()

        /**
         * isShow is passed on to the progress adapter of the request.
         */
        fun coinTransferChargeRate(isShow: Boolean)

        /**
         * code is the SMS code the user got through sendCodeToUser.
         */
        fun coinTransfer(to_user_mobile: String, coin: Double, code: String)

    }
}
