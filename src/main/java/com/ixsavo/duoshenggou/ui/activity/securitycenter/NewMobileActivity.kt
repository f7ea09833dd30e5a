/*
 * Changes the account's phone number. The user types a new number and requests an SMS code for it,
 * then submits the number and code together with the msgCode value from the launch bundle. The
 * presenter runs sendCode and editMobile and answers through sendCodeCallback and
 * editMobileCallback. isSend must be set before submitting works. A 60-step countdown locks the
 * send button while a code is pending.
 */
package com.ixsavo.duoshenggou.ui.activity.securitycenter

import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.resource.util.RxCountDown
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.FilterEditText
import com.ixsavo.resource.widget.RoundTextView

import io.reactivex.rxjava3.functions.Consumer

class NewMobileActivity : BaseMvpActivity<SecurityCenterContract.View, SecurityCenterPresent>(), SecurityCenterContract.View {
    private var msgCode: String? = null
    /**
     * Filled only on submit, so editMobileCallback stores the number that was actually submitted.
     */
    private var strMobile: String? = null
    private var isSend = false
    override fun layoutId(): Int {
        return R.layout.activity_new_mobile
    }

    override fun initData() {
        // getBundle()!! throws without extras; a missing key leaves msgCode null, which then fails
        // at the !! in the submit handler.
        msgCode = getBundle()!!.getString("msgCode")
    }

    override fun initView() {
        setTitle(getString(R.string.revise_moblie_number))
        setDeepStatusBar(true, this)
        eventClick(findViewById<RoundTextView>(R.id.rtv_send), Consumer<Unit> {
            // This local shadows the field, so sending a code does not change what
            // editMobileCallback will save.
            val strMobile: String =
                findViewById<FilterEditText>(R.id.et_input_new_mobile).text.toString().trim()
            if (TextUtils.isEmpty(strMobile)) {
                showMessage("手机号码输入不能为空")
                return@Consumer
            } else if (!StringUtil.judgePhoneNums(strMobile)) {
                showMessage("请输入正确的手机号")
                return@Consumer
            }
            // Set before the request returns and never reset, so a failed send still allows a
            // submit.
            isSend = true
            setCountdown()
            presenter!!.sendCode(strMobile)
        })
        eventClick(findViewById<RoundTextView>(R.id.check_up_new_mobile), Consumer<Unit> {
            if (!isSend) {
                showMessage("请先发送短信")
                return@Consumer
            }
            // The number is read again here, so if the field was edited after sending, the new
            // text is submitted rather than the number the code went to.
            strMobile = findViewById<FilterEditText>(R.id.et_input_new_mobile)
                .text.toString()
                .trim()
            val strCode =
                findViewById<FilterEditText>(R.id.et_msg_code).text.toString().trim()
            if (TextUtils.isEmpty(strMobile)) {
                showMessage("手机号码输入不能为空")
                return@Consumer
            } else if (TextUtils.isEmpty(strCode)) {
                showMessage("短信验证码不能为空")
                return@Consumer
            }
            presenter!!.editMobile(msgCode!!, strMobile!!, strCode)
        })
    }

    override fun start() {
        presenter!!.attachView(this)
    }

    override fun attachPresenter(): SecurityCenterPresent {
        return SecurityCenterPresent()
    }

    override fun sendCodeCallback(success: Boolean) {
        if (success) {
            showMessage("发送短信成功")
        } else {
            showMessage("发送短信失败")
        }
    }

    override fun editMobileCallback(success: Boolean) {
        if (success) {
            showMessage("修改手机号成功")
            // Preference.mobile changes only on success, using the number stored at submit time.
            Preference.mobile = strMobile!!
        } else {
            showMessage("修改手机号失败")
        }
        // The screen closes after either result, so retrying after a failure means opening it
        // again.
        close()
    }

    private fun setCountdown() {
        // With ?. the whole countdown, argument included, is skipped when mCompositeDisposable is
        // null.
        mCompositeDisposable?.add(
            RxCountDown.countdown(60)
                .doOnSubscribe {
                    setViewStatusFalse(findViewById<RoundTextView>(R.id.rtv_send))
                }
                .subscribe(
                    { integer: Int ->
                        if (findViewById<RoundTextView>(R.id.rtv_send) != null) {
                            // Each emitted value goes into the label; for example 42 renders as
                            // 重新发送(42).
                            findViewById<RoundTextView>(R.id.rtv_send).text =
                                String.format("重新发送(%d)", integer)
                        }
                    },
                    { },
                    {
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
     * brings back R.color.FFFE574A on white.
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
