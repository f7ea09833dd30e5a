/*
 * Lets the user withdraw their balance to the account in the user record. start asks the presenter
 * for the user, and getUserCallback stores it and shows the name, the masked account and the
 * available amount. The submit handler checks the typed amount against that available amount
 * before it calls withdraw. EventBus is registered in initView and unregistered in onDestroy, so
 * while the screen lives a code 101 event fetches the user again.
 */
package com.ixsavo.duoshenggou.ui.activity.withdrawal

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.activity.securitycenter.ReviseAlipayActivity
import com.ixsavo.resource.log.extend.logE
import com.ixsavo.resource.net.response.UserInfo
import com.ixsavo.resource.util.StringUtil

import kotlinx.android.synthetic.main.activity_cash_out.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CashOutActivity : BaseMvpActivity<CashOutContract.View, CashOutPresent>(), CashOutContract.View {


    private var data: UserInfo? = null

    override fun initData() {
        presenter!!.attachView(this)
    }

    override fun tvRightClick() {
        startActivity(WithdrawalRecordActivity::class.java)
    }

    override fun initView() {
        setRightTitle(getString(R.string.withdrawal_record))
        setTitle(getString(R.string.reflect))
        setDeepStatusBar(true, this)
        EventBus.getDefault().register(this)

        eventClick(rt_revise){
            startActivity(ReviseAlipayActivity::class.java)
        }

        eventClick(rt_submit_apply){
            val amountText = ret_input_withdrawal.editableText.toString()
            try {
                // Blank or non-numeric input throws here, and a non-numeric available amount
                // throws at the comparison; both end in the catch with the format message. For
                // example, "12.5" parses to 12.5 and passes only if the available amount is at
                // least 12.5.
                val amount = amountText.trim().toDouble()
                if (tv_withdrawal_amount.text.toString().isEmpty()){
                    showMessage("未获取提现金额")
                    return@eventClick
                }

                if (amount> tv_withdrawal_amount.text.toString().toDouble()){
                    showMessage("提现金额不能大于当前可提现金额")
                    return@eventClick
                }

                // Until getUserCallback has stored data, a submit does nothing. Once data is
                // stored, an empty account shows a prompt instead of calling withdraw.
                if (data != null){
                    if (data!!.alipay_account.isNotEmpty()){
                        presenter!!.withdraw(amount,"alipay")
                    }else{
                        showMessage("请先添加支付宝账户信息")
                    }
                }

            } catch (e: Exception) {
                logE(e.toString())
                showMessage("请输入正确的金额格式")
            }
        }



        eventClick(tv_withdrawal_all){
            // The displayed available amount is copied as it stands, so the next submit compares
            // equal values and passes the limit check.
            ret_input_withdrawal.setText(tv_withdrawal_amount.text.toString())
        }

    }

    override fun start() {
        presenter!!.getUser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrap: MessageWrap) {

        when (wrap.code) {
            101 -> {
                presenter!!.getUser()
            }
        }

    }

    override fun layoutId() = R.layout.activity_cash_out

    override fun attachPresenter() = CashOutPresent()


    override fun getUserCallback(data: UserInfo) {
        this.data = data
        tv_alipay_name.text = data.alipay_name
        tv_alipay_count.text = StringUtil.midleReplaceStar(data.alipay_account)
        tv_withdrawal_amount.text = data.bonus
    }


    /**
     * On success this screen closes, SuccessfulWithdrawalActivity opens, and a code 103 event is
     * posted for other subscribers.
     */
    override fun withdrawCallback(data: Boolean) {
        if (data){
            close()
            startActivity(SuccessfulWithdrawalActivity::class.java)
            EventBus.getDefault().post(MessageWrap.getInstance("", 103))
        }else{
            showMessage("提现申请未能成功提交")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
