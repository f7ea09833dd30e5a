/*
 * Lets the user type a mobile number, have a text code sent to it, and move on to the password
 * revision screen with the code and number. Tapping send checks the number, starts a 60-step
 * countdown that locks the send button, and asks the presenter to send the code, which reports
 * back through sendCodeCallBack. The view is attached in start(), and this must happen before any
 * send tap because the presenter dereferences its view.
 */
package com.ixsavo.duoshenggou.ui.activity.forgetpassword

import android.os.Bundle
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.activity.revisepassword.RevisePasswordActivity
import com.ixsavo.resource.util.RxCountDown
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.widget.RoundTextView

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity:BaseMvpActivity<ForgetPasswordContract.View, ForgetPasswordPresent>(),ForgetPasswordContract.View {

    // Result of the latest send request as reported by the presenter.
    private var isSendCode: Boolean = false

    override fun layoutId(): Int {
        return R.layout.activity_forget_password
    }

    override fun initView() {
        setTitle(getString(R.string.forget_password))
        setDeepStatusBar(true,this)
        eventClick(rtv_next_step) {
            // The code is trimmed, while the mobile number is passed as typed and is not
            // format-checked on this path.
            val messageCode = ft_message_code.editableText.toString().trim()
            if (TextUtils.isEmpty(messageCode)){
                showMessage("请输入接收到验证码")
                return@eventClick
            }
            val mobile = ft_mobile.editableText.toString()
            if (TextUtils.isEmpty(mobile)) {
                showMessage("手机号码输入不能为空")
                return@eventClick
            }
            // RevisePasswordActivity receives the code and number under these two keys, and this
            // screen closes after starting it.
            val bundle = Bundle()
            bundle.putString("messageCode", messageCode)
            bundle.putString("mobile", mobile)
            startActivity(RevisePasswordActivity::class.java, bundle)
            close()
        }
        eventClick(rtv_send) {
            val mobile = ft_mobile.editableText.toString()
            if (TextUtils.isEmpty(mobile)) {
                showMessage("手机号码输入不能为空")
                return@eventClick
            }
            if (!StringUtil.judgePhoneNums(mobile)) {
                showMessage("请输入正确的手机号")
                return@eventClick
            }
            // The countdown starts before the request, so the button is locked whether or not the
            // send succeeds.
            setCountdown()
            presenter!!.sendCode(mobile)
        }
    }

    override fun initData() {
    }

    override fun start() {
        presenter!!.attachView(this)
    }

    override fun attachPresenter() = ForgetPasswordPresent()

    override fun sendCodeCallBack(isSendCode: Boolean) {
        this.isSendCode = isSendCode
        if (isSendCode) {
            showMessage("发送短信成功")
        }
    }

    // Locks the send button when the countdown is subscribed and writes each emitted value into
    // its label. On completion it restores the plain label and re-enables the button. The
    // subscription is added to mCompositeDisposable only when that is non-null.
    fun setCountdown() {
        mCompositeDisposable?.add(
            RxCountDown.countdown(60)
                .doOnSubscribe(
                    Consumer { disposable ->
                        setViewStatusFalse(rtv_send)
                    })
                .subscribe(
                    Consumer { integer ->
                        if (rtv_send != null) {
                            rtv_send.text = String.format("重新发送(%d)", integer)
                        }
                    },
                    Consumer {
                    },
                    Action {
                        if (rtv_send != null) {
                            rtv_send.text = "重新发送"
                            setViewStatusTrue(rtv_send)
                        }
                    })
        )
    }

    // Disabled look: grey text and stroke on a light grey background.
    fun setViewStatusFalse(view: RoundTextView) {
        view.isEnabled = false
        view.setTextColor(ContextCompat.getColor(applicationContext, R.color.BBBBBB))
        view.delegate.setStrokeColor(ContextCompat.getColor(applicationContext, R.color.BBBBBB))
        view.delegate.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.E6E6E6))
    }

    // Enabled look, the reverse of setViewStatusFalse: blue text and stroke on white.
    fun setViewStatusTrue(view: RoundTextView) {
        view.isEnabled = true
        view.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorTestBlue))
        view.delegate.setStrokeColor(ContextCompat.getColor(applicationContext, R.color.colorTestBlue))
        view.delegate.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
    }
}
