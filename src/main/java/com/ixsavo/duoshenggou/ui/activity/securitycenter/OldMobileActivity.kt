/*
 * Lets the user request an SMS code for the stored mobile number, check it, and then move on to
 * NewMobileActivity carrying that code. The send button sets isSend, starts a 60-step countdown
 * that locks the button, and asks the presenter to send the code. The check button needs isSend
 * and a non-empty code before it calls confirmMobile. The presenter answers through
 * sendCodeToUserCallback and confirmMobileCallback, and start attaches this activity as the
 * presenter's view.
 */
package com.ixsavo.duoshenggou.ui.activity.securitycenter

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.resource.util.RxCountDown
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.FilterEditText
import com.ixsavo.resource.widget.RoundTextView

/**
 * @desc: 验证原手机号
 */
class OldMobileActivity : BaseMvpActivity<SecurityCenterContract.View, SecurityCenterPresent>(), SecurityCenterContract.View {

    /**
     * Set by the send button; the check button refuses to verify until it is true, so a code is
     * only submitted after a send was requested on this screen.
     */
    private var isSend = false
    /**
     * Kept in a field so that confirmMobileCallback can pass the same code to NewMobileActivity
     * under the key "msgCode".
     */
    private var msgCode: String? = null

    override fun layoutId(): Int = R.layout.activity_check_old
    override fun initData() {}
    override fun initView() {
        title = getString(R.string.revise_moblie_number)
        setDeepStatusBar(true, this)
        // Shows the stored mobile after passing it through StringUtil.midleReplaceStar.
        findViewById<TextView>(R.id.tv_mobile_old).text = StringUtil.midleReplaceStar(Preference.mobile)

        eventClick(findViewById<RoundTextView>(R.id.rtv_send), {
            isSend = true
            // The countdown starts before the request goes out, so the button is locked at once,
            // whatever sendCodeToUserCallback later reports.
            setCountdown()
            presenter!!.sendCodeToUser()
        })

        eventClick(findViewById<RoundTextView>(R.id.rt_check_msg_code), {
            if (isSend) {
                // The text is trimmed, so input of only spaces becomes empty and is rejected
                // below.
                msgCode = findViewById<FilterEditText>(R.id.et_msg_code).editableText.toString().trim()
                if (TextUtils.isEmpty(msgCode)) {
                    showMessage("验证码输入不能为空")
                    return@eventClick
                }
                presenter!!.confirmMobile(msgCode!!)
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

    override fun confirmMobileCallback(success: Boolean) {
        if (success) {
            val bundle = Bundle()
            bundle.putString("msgCode", msgCode)
            // The bundle carries the code that passed verification, so the next screen can send it
            // along with the new number.
            startActivity(NewMobileActivity::class.java, bundle)
            // Closing here keeps Back from returning to this step once verification succeeded.
            close()
        } else {
            showMessage("短信验证失败")
        }
    }

    private fun setCountdown() {
        // Adds the subscription to mCompositeDisposable so it is tracked with the activity's other
        // subscriptions. doOnSubscribe greys out the send button before the first tick, and each
        // tick writes the emitted value into "重新发送(n)". On completion the plain label comes back
        // and the button is enabled again.
        mCompositeDisposable?.add(RxCountDown.countdown(60)
                .doOnSubscribe { setViewStatusFalse(findViewById(R.id.rtv_send)) }
                .subscribe({
                    // The view lookup is checked for null before the label is written.
                    if (findViewById<RoundTextView>(R.id.rtv_send) != null)
                        findViewById<RoundTextView>(R.id.rtv_send).text = String.format("重新发送(%d)", it)
                }, {

                }, {
                    if (findViewById<RoundTextView>(R.id.rtv_send) != null) {
                        findViewById<RoundTextView>(R.id.rtv_send).text = "重新发送"
                        setViewStatusTrue(findViewById(R.id.rtv_send))
                    }
                }))
    }

    /**
     * Disabled look: grey text and stroke on a light grey fill. setViewStatusTrue below restores
     * the enabled colours.
     */
    private fun setViewStatusFalse(roundTextView: RoundTextView) {
        roundTextView.isEnabled = false
        roundTextView.setTextColor(ContextCompat.getColor(applicationContext, R.color.BBBBBB))
        roundTextView.delegate.strokeColor = ContextCompat.getColor(applicationContext, R.color.BBBBBB)
        roundTextView.delegate.backgroundColor = ContextCompat.getColor(applicationContext, R.color.E6E6E6)
    }

    private fun setViewStatusTrue(roundTextView: RoundTextView) {
        roundTextView.isEnabled = true
        roundTextView.setTextColor(ContextCompat.getColor(applicationContext, R.color.FFFE574A))
        roundTextView.delegate.strokeColor = ContextCompat.getColor(applicationContext, R.color.FFFE574A)
        roundTextView.delegate.backgroundColor = ContextCompat.getColor(applicationContext, R.color.white)
    }

}
