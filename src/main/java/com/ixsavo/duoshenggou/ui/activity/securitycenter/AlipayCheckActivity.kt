/*
 * Lets the user confirm a change of Alipay name and account with an SMS code sent to the stored
 * phone number. The name and account arrive in the launch bundle, and the screen shows the stored
 * mobile masked. The presenter makes both requests and answers through sendCodeToUserCallback and
 * editAlipayCallback. Submitting only works once isSend is set. A 60-step countdown locks the send
 * button while a code is pending.
 */
package com.ixsavo.duoshenggou.ui.activity.securitycenter

import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.resource.util.RxCountDown
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.FilterEditText
import com.ixsavo.resource.widget.RoundTextView

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import org.greenrobot.eventbus.EventBus

class AlipayCheckActivity : BaseMvpActivity<SecurityCenterContract.View, SecurityCenterPresent>(), SecurityCenterContract.View {
    private var strAlipayName: String? = null
    private var strAlipayAccount: String? = null
    /**
     * Set on the first send tap and never reset, so it only records that a send was asked for, not
     * that it succeeded.
     */
    private var isSend = false
    override fun layoutId(): Int {
        return R.layout.activity_alipay_check
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_mobile_old).text =
            StringUtil.midleReplaceStar(Preference.mobile)
        // getBundle()!! throws if the activity was started without extras; a missing key leaves
        // the field null, which fails later at the !! in the submit handler or editAlipayCallback.
        strAlipayName = getBundle()!!.getString("strAlipayName")
        strAlipayAccount = getBundle()!!.getString("strAlipayAccount")
    }

    override fun initView() {
        setTitle(getString(R.string.smg_code_chech))
        setDeepStatusBar(true, this)
        // The countdown starts before the request so the button locks at once, even if
        // sendCodeToUser then fails.
        eventClick(findViewById<RoundTextView>(R.id.rtv_send), Consumer {
            setCountdown()
            isSend = true
            presenter!!.sendCodeToUser()
        })
        eventClick(findViewById<RoundTextView>(R.id.rt_modify_now), Consumer {
            if (isSend) {
                val strCode = findViewById<FilterEditText>(R.id.et_msg_code).text.toString().trim()
                if (TextUtils.isEmpty(strCode)) {
                    showMessage("验证码输入不能为空")
                    return@Consumer
                }
                // Name and account come from initData; only the code is read from the screen.
                presenter!!.editAlipay(strAlipayName!!, strAlipayAccount!!, strCode)
            } else {
                showMessage("请先发送短信")
            }
        })
    }

    override fun start() {
        presenter!!.attachView(this)
    }

    override fun attachPresenter(): SecurityCenterPresent {
        return SecurityCenterPresent()
    }

    override fun sendCodeToUserCallback(success: Boolean) {
        if (success) {
            showMessage("发送短信成功")
        } else {
            showMessage("发送短信失败")
        }
    }

    override fun editAlipayCallback(success: Boolean) {
        if (success) {
            // Preferences change only after success, using the bundle values; then the event with
            // code 101 is posted and the screen closes, while a failure leaves it open for another
            // try.
            Preference.alipay_name = strAlipayName!!
            Preference.alipay_account = strAlipayAccount!!
            showMessage("支付宝信息修改成功")
            EventBus.getDefault().post(MessageWrap.getInstance("", 101))
            close()
        } else {
            showMessage("支付宝信息修改失败")
        }
    }

    private fun setCountdown() {
        // With ?. the whole argument is skipped when mCompositeDisposable is null, so no countdown
        // starts and the button never locks.
        mCompositeDisposable?.add(
            RxCountDown.countdown(60)
                .doOnSubscribe {
                    setViewStatusFalse(findViewById<RoundTextView>(R.id.rtv_send))
                }
                .subscribe(
                    Consumer { integer: Int ->
                        if (findViewById<RoundTextView>(R.id.rtv_send) != null) {
                            // Each emitted value goes into the label; for example 42 renders as
                            // 重新发送(42).
                            findViewById<RoundTextView>(R.id.rtv_send).text =
                                String.format("重新发送(%d)", integer)
                        }
                    },
                    Consumer { },
                    Action {
                        // On completion the label resets and the button is enabled again for
                        // another send.
                        if (findViewById<RoundTextView>(R.id.rtv_send) != null) {
                            findViewById<RoundTextView>(R.id.rtv_send).text = "重新发送"
                            setViewStatusTrue(findViewById<RoundTextView>(R.id.rtv_send))
                        }
                    }
                ))
    }

    /**
     * Disabled look of R.color.BBBBBB text and stroke on an R.color.E6E6E6 fill; setViewStatusTrue
     * undoes it.
     */
    private fun setViewStatusFalse(roundTextView: RoundTextView) {
        roundTextView.isEnabled = false
        roundTextView.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.BBBBBB
            )
        )
        roundTextView.delegate
            .setStrokeColor(ContextCompat.getColor(applicationContext, R.color.BBBBBB))
        roundTextView.delegate
            .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.E6E6E6))
    }

    private fun setViewStatusTrue(roundTextView: RoundTextView) {
        roundTextView.isEnabled = true
        roundTextView.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.FFFE574A
            )
        )
        roundTextView.delegate
            .setStrokeColor(ContextCompat.getColor(applicationContext, R.color.FFFE574A))
        roundTextView.delegate
            .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
    }
}
