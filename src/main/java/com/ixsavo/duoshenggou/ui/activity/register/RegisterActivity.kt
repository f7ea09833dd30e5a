/*
 * Drives a sign-up screen. It checks the phone number and a locally drawn picture code before
 * asking the presenter to send an SMS code, then checks the whole form before asking it to
 * register. CodeUtils supplies both the bitmap and its text, and the text is kept in picCodeStr so
 * the typed code can be compared without regard to case. The presenter answers through
 * sendCodeCallBack and registerCallBack. isAgree gates registration, and when it is false a lazily
 * built AgreementDialog offers to set it back to true.
 */
package com.ixsavo.duoshenggou.ui.activity.register

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.duoshenggou.ui.dialog.AgreementDialog
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.util.CodeUtils
import com.ixsavo.resource.util.RxCountDown
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.RoundTextView
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseMvpActivity<RegisterContract.View, RegisterPresent>(), RegisterContract.View {
    override fun start() {
        presenter!!.attachView(this)
    }

    override fun attachPresenter(): RegisterPresent {
        return RegisterPresent()
    }





    override fun layoutId(): Int {
        return R.layout.activity_register
    }

    // Text of the picture code now on screen. It is replaced together with the bitmap at both
    // assignment sites, so the two match.
    private var picCodeStr: String? = null
    // Starts true, so the agreement counts as accepted until the user unchecks iv_agreement.
    private var isAgree = true
    // Built on first need by initAgreementDialog and then reused.
    private var agreementDialog: AgreementDialog? = null

    override fun initView() {
        setTitle(getString(R.string.register))
        setDeepStatusBar(true, this)

        // The bitmap is drawn before getCode is read, so the stored text belongs to the picture
        // just shown.
        iv_code_pic.setImageBitmap(CodeUtils.getInstance().createBitmap())
        picCodeStr = CodeUtils.getInstance().getCode()

        eventClick(rtv_send) {
            val mobile = ft_mobile.editableText.toString().trim()

            if (TextUtils.isEmpty(mobile)) {
                showMessage("手机号码输入不能为空")
                return@eventClick
            }

            if (!StringUtil.judgePhoneNums(mobile)) {
                showMessage("请输入正确的手机号")
                return@eventClick
            }
            val picCode = ft_pic_code.editableText.toString().trim()

            if (TextUtils.isEmpty(picCode)) {
                showMessage("图片验证码输入不能为空")
                return@eventClick
            }

            // The comparison ignores case, so typing abcd matches a code of AbCd.
            if (picCode.toLowerCase() != picCodeStr!!.toLowerCase()) {
                showMessage("图片验证码输入不不正确")
                return@eventClick
            }

            // The countdown starts right away without waiting for sendCodeCallBack, so the button
            // stays locked even if sending fails.
            presenter!!.sendCode(mobile)
            setCountdown()

        }
        eventClick(iv_code_pic) {
            iv_code_pic.setImageBitmap(CodeUtils.getInstance().createBitmap())
            picCodeStr = CodeUtils.getInstance().getCode()
        }

        eventClick(rtv_finish_registration) {
            val mobile = ft_mobile.editableText.toString().trim()
            val password = ft_password.editableText.toString().trim()
            val confirmPassword = ft_password_again.editableText.toString().trim()
            val messageCode = ft_message_code.editableText.toString().trim()
            val inviteCode = ft_invite_code.editableText.toString().trim()
            // Checks run in a fixed order and stop at the first failing field, showing a single
            // message.
            if (TextUtils.isEmpty(mobile)) {
                showMessage("手机号码输入不能为空")
                return@eventClick
            }

            if (!StringUtil.judgePhoneNums(mobile)) {
                showMessage("请输入正确的手机号")
                return@eventClick
            }

            if (TextUtils.isEmpty(password)) {
                showMessage("密码输入不能为空")
                return@eventClick
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                showMessage("再次密码输入不能为空")
                return@eventClick
            }

            // Equality is checked before format, so a mismatched pair is reported even when both
            // entries are badly formed.
            if (!TextUtils.equals(password, confirmPassword)) {
                showMessage("两次密码输入不一致，请重新输入")
                return@eventClick
            }
            if (!StringUtil.passwordCheck(password)) {
                showMessage("密码输入不符合要求格式")
                return@eventClick
            }
            if (TextUtils.isEmpty(messageCode)) {
                showMessage("验证码不能为空")
                return@eventClick
            }
            if (TextUtils.isEmpty(inviteCode)) {
                showMessage("邀请码不能为空")
                return@eventClick
            }

            if (isAgree) {
                // Only the result of StringUtil.getMD5Str is passed on, not the typed password.
                presenter!!.register(mobile,messageCode, StringUtil.getMD5Str(password), inviteCode)
            } else {
                // If building or showing the dialog throws, a plain message asking for agreement
                // is shown instead, and nothing is sent.
                try {
                    initAgreementDialog()
                    agreementDialog!!.show()
                } catch (e: Exception) {
                    showMessage("请先阅读并且同意下面服务协议和隐私政策")
                }
            }
        }


        //选中协议
        eventClick(iv_agreement) {
            // Toggles the flag and the icon together, so the icon matches the value the finish
            // handler reads.
            if (isAgree) {
                iv_agreement.setImageResource(R.mipmap.ic_agreement_not_check)
                isAgree = false
            } else {
                iv_agreement.setImageResource(R.mipmap.ic_agreement_check)
                isAgree = true
            }
        }

        // Opens WebViewActivity using the strTitle and webUrl extras. The privacy handler below
        // and the dialog spans use the same keys.
        eventClick(agree_tx) {
            val bundle = Bundle()
            bundle.putString("strTitle", getString(R.string.user_agreement))
            bundle.putString("webUrl", Preference.user_agreement_url)
            startActivity(WebViewActivity::class.java, bundle)
        }

        eventClick(tv_help) {
            val bundle = Bundle()
            bundle.putString("strTitle", getString(R.string.privacy_policy))
            bundle.putString("webUrl", Preference.privacy_policy_url)
            startActivity(WebViewActivity::class.java, bundle)
        }


    }

    // A failure shows nothing here; only a success produces a message.
    override fun sendCodeCallBack(success: Boolean) {
        if (success) {
            showMessage("发送短信成功")
        }
    }

    override fun registerCallBack(personInfo: PersonInfo) {
        // personInfo is not used; the screen closes once registration reports success.
        showMessage("注册成功,为您返回登录界面")
        close()
    }

    override fun initData() {


    }


    // Disables the button and greys it out. setViewStatusTrue reverses this with blue text and
    // stroke on white.
    private fun setViewStatusFalse(view: RoundTextView) {
        view.isEnabled = false
        view.setTextColor(ContextCompat.getColor(applicationContext, R.color.BBBBBB))
        view.delegate.setStrokeColor(ContextCompat.getColor(applicationContext, R.color.BBBBBB))
        view.delegate.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.E6E6E6))
    }

    private fun setViewStatusTrue(view: RoundTextView) {
        view.isEnabled = true
        view.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorTestBlue))
        view.delegate.setStrokeColor(ContextCompat.getColor(applicationContext, R.color.colorTestBlue))
        view.delegate.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
    }

    private fun setCountdown() {
        // If mCompositeDisposable is null, the safe call skips evaluating its argument, so no
        // countdown is created and the button stays enabled. Otherwise the subscription is held in
        // it.
        mCompositeDisposable?.add(
            RxCountDown.countdown(60)
                .doOnSubscribe {
                    // Runs on subscribe, before the first tick, so a second tap cannot start
                    // another countdown.
                    setViewStatusFalse(rtv_send)
                }
                .subscribe(
                    { integer ->
                        if (rtv_send != null) {
                            // Each emitted value goes into the label; for example, 59 becomes
                            // 重新发送(59).
                            rtv_send.text = String.format("重新发送(%d)", integer)
                        }
                    },
                    { e -> },
                    {
                        // On completion the label is reset and the button re-enabled. The null
                        // check skips this when the synthetic view lookup returns null.
                        if (rtv_send != null) {
                            rtv_send.text = "重新发送"
                            setViewStatusTrue(rtv_send)
                        }
                    })
        )
    }

    private fun initAgreementDialog() {

        // Returns early on later calls, so the spans and the confirm callback are set up only
        // once.
        if (null != agreementDialog) return

        val tipString =
            "请您务必仔细阅读并理解“服务协议”和“隐私政策”的相关内容，包括但不限于：为了向用户提供及时有效的产品服务，我们需要获取用户的设备信息和地理信息。\n" +
                    "您可通过阅读《服务协议》和《隐私政策》了解具体内容。\n" +
                    "如果您同意，请点击“同意”，即可开始接受我们的服务。"

        val builder = SpannableStringBuilder(tipString)

        // Make 《服务协议》 and 《隐私政策》 in the second line clickable
        val userAgreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("strTitle", getString(R.string.user_agreement))
                bundle.putString("webUrl", Preference.user_agreement_url)
                startActivity(WebViewActivity::class.java, bundle)
            }
        }
        // The offsets 80 to 86 here and 87 to 93 below are fixed indices into tipString, so any
        // edit to the text before them moves where the links fall.
        builder.setSpan(
            userAgreementSpan,
            80,
            86,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("strTitle", getString(R.string.privacy_policy))
                bundle.putString("webUrl", Preference.privacy_policy_url)
                startActivity(WebViewActivity::class.java, bundle)
            }
        }
        builder.setSpan(
            privacyPolicySpan,
            87,
            93,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        agreementDialog =
            AgreementDialog(this, builder, resources.getDimensionPixelSize(R.dimen.x750))
        agreementDialog!!.setConfirmTipDialogClick(object :
            AgreementDialog.ConfirmTipDialogClick {
            // Confirming sets the flag and icon just as a tap on iv_agreement would, but it does
            // not submit; the user must press finish again.
            override fun confirmTipDialogClick() {
                iv_agreement.setImageResource(R.mipmap.ic_agreement_check)

                isAgree = true
            }

            override fun cancel() {
                // Cancelling leaves isAgree false.
                super.cancel()
            }
        })
    }
}
