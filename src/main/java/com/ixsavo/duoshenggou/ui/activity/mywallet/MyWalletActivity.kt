/*
 * Shows the wallet's coin balance passed in through the bundle and lets the user give coins to
 * another account by phone number. Clicking the transfer button checks the phone number, fetches
 * the charge rates again and opens a TransferDialog. The dialog's confirm and send-code actions
 * are passed to MyWalletPresent. The presenter's callbacks then feed rates, the new balance and
 * SMS results back into this screen and the dialog, which share certificateSum as the starting
 * balance.
 */
package com.ixsavo.duoshenggou.ui.activity.mywallet

import android.text.TextUtils
import com.ixsavo.duoshenggou.extend.eventClick
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.dialog.TransferDialog
import com.ixsavo.resource.net.response.CoinTransferCharge
import com.ixsavo.resource.net.response.CoinTransferChargeRate
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_my_wallet.*
import org.greenrobot.eventbus.EventBus

class MyWalletActivity : BaseMvpActivity<MyWalletContract.View, MyWalletPresent>(),
        MyWalletContract.View {

    /**
     * Balance text from the bundle key "certificateSum"; it stays null until initData runs.
     */
    private var certificateSum: String? = null
    /**
     * Built once by initDialog and reused for every transfer.
     */
    private var transferDialog: TransferDialog? = null

    override fun layoutId() = R.layout.activity_my_wallet

    override fun initData() {
        // Attaches this view before any presenter call, because the presenter uses mRootView!! in
        // its callbacks.
        presenter!!.attachView(this)
        // The bundle is required; a missing bundle throws here.
        getBundle()!!.run {
            certificateSum = getString("certificateSum")
        }
        count_coin.text = certificateSum
    }

    override fun initView() {
        setTitle(getString(R.string.my_wallet))
        setDeepStatusBar(true, this)

        // Rejects an empty or badly formed phone number with a message before any request is made.
        rt_transfer.eventClick(Consumer {
            val phone = et_input_new_mobile.editableText.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                showMessage("手机号码输入不能为空")
                return@Consumer
            }
            if (!StringUtil.judgePhoneNums(phone)) {
                showMessage("请输入正确的账号")
                return@Consumer
            }
            // Fetches the rates again on each click so the dialog shows current values; the
            // response reaches the dialog through coinTransferChargeRateCallback.
            presenter!!.coinTransferChargeRate(false)
            // Relies on initDialog having run at the end of initView, or the !! throws.
            transferDialog!!.show()
        })

        // Called after the click handler is registered; the handler only touches the dialog when
        // clicked, by which time it exists.
        initDialog()
    }

    override fun start() {
        presenter!!.coinTransferChargeRate(false)
    }

    override fun attachPresenter(): MyWalletPresent {
        return MyWalletPresent()
    }

    private fun initDialog() {
        // Guard keeps a single dialog and its listener even if initDialog runs again.
        if (transferDialog != null) return
        transferDialog = TransferDialog(this)
        transferDialog?.setTVMobile(Preference.mobile)
        // certificateSum must already be set by initData, or this !! throws.
        transferDialog?.setCoinCount(certificateSum!!)
        transferDialog?.setConfirmTipDialogClick(object : TransferDialog.ConfirmTipDialogClick {
            override fun confirmTipDialogClick(coin: Double, code: String) {
                // The phone field is read again at confirm time, so the number sent is whatever
                // the field holds then.
                val phone = et_input_new_mobile.editableText.toString().trim()
                presenter!!.coinTransfer(phone, coin, code)
            }

            override fun sendCode() {
                presenter!!.sendCodeToUser()
            }

        })
    }


    override fun sendCodeToUserCallback(isSuccess: Boolean) {
        if (isSuccess) {
            showMessage("发送短信成功")
        } else {
            showMessage("发送短信失败，请稍后重试")
        }
    }

    override fun coinTransferCallback(data: CoinTransferCharge) {
        showMessage("转赠成功")
        // Closes the dialog only if it is still showing.
        transferDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }

        // Both the screen label and the dialog get coin_left, so later transfers start from the
        // new balance.
        count_coin.text = data.coin_left
        transferDialog?.setCoinCount(data.coin_left)

        // Tells other EventBus subscribers about the finished transfer with an empty message and
        // code 102.
        EventBus.getDefault().post(MessageWrap.getInstance("", 102))
    }

    override fun coinTransferChargeRateCallback(data: CoinTransferChargeRate) {
        // Charge rate, consume rate and prior value are stored on the dialog for its own
        // calculations and display.
        transferDialog?.coinBili = data.charge_rate.toDouble()
        transferDialog?.ecologicalValueBili = data.cont_consume_rate.toDouble()
        transferDialog?.ecologicalValueCount = data.cont_before.toDouble()
        transferDialog?.setTVCoinBili(data.charge_rate.toDouble())

    }
}
