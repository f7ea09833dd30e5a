/*
 * Runs a login screen with two modes, password and SMS code, chosen by two tabs that swap the
 * visible input rows and set type. The confirm button validates the fields for the current mode.
 * If the user has agreed to the terms, it asks the presenter to log in; otherwise it shows the
 * agreement dialog. The send button checks the phone number and the picture code, starts a 60-step
 * countdown on itself and asks the presenter to send the SMS. A successful login runs in two
 * steps: loginCallBack saves the profile and calls getUser, then getUserCallback saves more fields
 * and closes the screen.
 */
package com.ixsavo.duoshenggou.ui.activity.login

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.activity.forgetpassword.ForgetPasswordActivity
import com.ixsavo.duoshenggou.ui.activity.register.RegisterActivity
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.duoshenggou.ui.dialog.AgreementDialog
import com.ixsavo.resource.net.response.PersonInfo
import com.ixsavo.resource.net.response.UserInfo
import com.ixsavo.resource.util.CodeUtils
import com.ixsavo.resource.util.RxCountDown
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

/**
 * 登录页面
 */
class LoginActivity : BaseMvpActivity<LoginContract.View, LoginPresent>(), LoginContract.View {

    override fun initData() {

    }

    override fun start() {
        // The presenter must be attached before the click handlers run, because they call it
        // through !! and its results arrive in the callbacks below.
        this.presenter!!.attachView(this)
    }


    override fun attachPresenter(): LoginPresent {
        return LoginPresent()
    }


    override fun initView() {
        setTitle(getString(R.string.str_login))
        setDeepStatusBar(true, this)

        // picCodeStr holds the text that the send handler checks the typed picture code against;
        // it is refreshed here and each time the image is tapped.
        iv_code_pic.setImageBitmap( CodeUtils.getInstance().createBitmap() )
        picCodeStr = CodeUtils.getInstance().code


        // Password mode shows only the password row, underlines this tab and sets type 0, which
        // the confirm handler reads to pick its branch.
        eventClick(tv_account_login, Consumer {
            rl_input_msg_code.visibility =View.GONE
            rl_input_password.visibility =View.VISIBLE
            rl_input_pic_code.visibility =View.GONE

            tv_account_login.setBackgroundResource(R.drawable.text_underline)
            tv_account_login.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTestBlue))

            tv_mobile_login.setBackground(null)
            tv_mobile_login.setTextColor(ContextCompat.getColor(getContext(), R.color.BBBBBB))
            type = 0
        })

        // SMS mode shows the SMS code row and the picture code row, hides the password row and
        // sets type 1.
        eventClick(tv_mobile_login, Consumer {
            rl_input_msg_code.visibility =View.VISIBLE
            rl_input_password.visibility =View.GONE
            rl_input_pic_code.visibility =View.VISIBLE

            tv_mobile_login.setBackgroundResource(R.drawable.text_underline)
            tv_mobile_login.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTestBlue))

            tv_account_login.setBackground(null)
            tv_account_login.setTextColor(ContextCompat.getColor(getContext(), R.color.BBBBBB))
            type = 1
        })

        eventClick(tv_forget_password, Consumer {
            startActivity(ForgetPasswordActivity::class.java)
        })

        eventClick(tv_new_register, Consumer {
            startActivity(RegisterActivity::class.java)
        })

        // The checks run in order, and the first failing one shows its message and stops. For
        // example, with both fields empty, only the account message appears.
        eventClick(rtv_confrim, Consumer {
            if (type == 0) {
                val strMobile = ft_mobile.editableText.toString().trim()
                val strPwd = ft_password.editableText.toString().trim()

                when {
                    TextUtils.isEmpty(strMobile) -> showMessage("账户输入不能为空")
                    TextUtils.isEmpty(strPwd) -> showMessage("密码输入不能为空")
                    else -> {
                        when(isAgree){
                            true -> {
                                // The password goes to the presenter as its MD5 string, with null
                                // in the SMS code slot; the SMS branch below does the reverse.
                                this.presenter!!.login(strMobile, StringUtil.getMD5Str(strPwd),null )
                            }
                            else -> {
                                // No login request is made here. The dialog is built on first use,
                                // and any exception from building or showing it falls back to a
                                // toast.
                                try {
                                    initAgreementDialog()
                                    agreementDialog!!.show()
                                }catch (e:Exception){
                                    showMessage("请先阅读并且同意下面服务协议和隐私政策")
                                }
                            }
                        }
                    }
                }
            } else if (type == 1) {
                val strMobile = ft_mobile.editableText.toString().trim()
                val strMsgCode = ft_message_code.editableText.toString().trim()
                when {
                    TextUtils.isEmpty(strMobile) -> showMessage("手机号码输入不能为空")
                    TextUtils.isEmpty(strMsgCode) -> showMessage("验证码输入不能为空")
                    // The format check runs only after both fields are non-empty.
                    !StringUtil.judgePhoneNums(strMobile) -> showMessage("请输入正确的手机号")
                    else -> {
                        when(isAgree){
                            true -> {
                                this.presenter!!.login(strMobile,null, strMsgCode)
                            }
                            else -> {
                                try {
                                    initAgreementDialog()
                                    agreementDialog!!.show()
                                }catch (e:Exception){
                                    showMessage("请先阅读并且同意下面服务协议和隐私政策")
                                }
                            }
                        }
                    }
                }
            }
        })

        // The send handler requires, in order, a non-empty phone, a valid phone format, a
        // non-empty picture code and a match with picCodeStr.
        eventClick(rtv_send, Consumer {
            val phone = ft_mobile.editableText.toString().trim()
            when {
                TextUtils.isEmpty(phone) -> showMessage("手机号码输入不能为空")
                !StringUtil.judgePhoneNums(phone) -> showMessage("请输入正确的手机号")
                else -> {
                   var strPicCode = ft_pic_code.editableText.toString().trim()
                    when {
                        TextUtils.isEmpty(strPicCode) -> showMessage("图片验证码输入不能为空")
                        // Both sides are lowercased, so typing "ab3x" matches "AB3X".
                        strPicCode.toLowerCase()!= picCodeStr!!.toLowerCase() ->{
                            showMessage("图片验证码输入不不正确")
                        }
                        else -> {
                            // The countdown starts before the request is sent. sendCodeCallBack
                            // does not touch the button, so it stays disabled until the countdown
                            // completes, whatever the result.
                            setCountdown()
                            presenter!!.sendCode(phone)
                        }
                    }
                }
            }
        })

        // The flag and the checkbox image change together, so the icon always shows the current
        // state.
        eventClick(iv_agreement, Consumer {
            isAgree=if (isAgree) {
                iv_agreement.setImageResource(R.mipmap.ic_agreement_not_check)
                false
            }else{
                iv_agreement.setImageResource(R.mipmap.ic_agreement_check)
                true
            }
        })

        // The agreement link and the help link open WebViewActivity with the title under
        // "strTitle" and the page address under "webUrl".
        eventClick(agree_tx, Consumer {
            val bundle = Bundle()
            bundle.putString("strTitle", getString(R.string.user_agreement))
            bundle.putString("webUrl", Preference.user_agreement_url)
            startActivity(WebViewActivity::class.java, bundle)
        })

        eventClick(tv_help, Consumer {
            val bundle = Bundle()
            bundle.putString("strTitle", getString(R.string.privacy_policy))
            bundle.putString("webUrl", Preference.privacy_policy_url)
            startActivity(WebViewActivity::class.java, bundle)
        })

        // Tapping the image replaces the code, so text typed for the old image no longer matches.
        eventClick(iv_code_pic, Consumer {
            iv_code_pic.setImageBitmap( CodeUtils.getInstance().createBitmap() )
            picCodeStr=CodeUtils.getInstance().code
        })

    }


    /**
     * Type 0 is password login and type 1 is SMS login. Only the tabs set it, and the confirm
     * handler acts only on these two values.
     */
    private var type = 0
    /**
     * This starts true, so the agreement dialog appears only after the user has unticked the
     * checkbox.
     */
    private var isAgree=true
    /**
     * The disabled look is grey text and stroke on a light grey fill; paired with
     * setViewStatusTrue around the countdown.
     */
    private fun setViewStatusFalse(view:RoundTextView) {
        view.isEnabled = false
        view.setTextColor(ContextCompat.getColor(applicationContext,R.color.BBBBBB))
        view.delegate.strokeColor=ContextCompat.getColor(applicationContext,R.color.BBBBBB)
        view.delegate.backgroundColor=ContextCompat.getColor(applicationContext,R.color.E6E6E6)
    }

    /**
     * Restores the enabled blue-on-white look.
     */
    private fun setViewStatusTrue(view:RoundTextView) {
        view.isEnabled = true
        view.setTextColor(ContextCompat.getColor(applicationContext,R.color.colorTestBlue))
        view.delegate.strokeColor=ContextCompat.getColor(applicationContext,R.color.colorTestBlue)
        view.delegate.backgroundColor=ContextCompat.getColor(applicationContext,R.color.white)
    }

    private fun setCountdown() {
        // With ?., a null mCompositeDisposable skips building the chain entirely, so the button is
        // neither disabled nor counted down. doOnSubscribe disables the button as soon as counting
        // begins.
        mCompositeDisposable?.add(
            RxCountDown.countdown(60).doOnSubscribe { setViewStatusFalse(rtv_send) }
                .subscribe(Consumer { integer ->
                    if (rtv_send != null) {
                        // Shows the number the countdown emits on each tick.
                        rtv_send.text = String.format("重新发送(%d)", integer)
                    }
                }, CountdownErrorConsumer, Action {
                    if (rtv_send != null) {
                        rtv_send.text = "重新发送"
                        setViewStatusTrue(rtv_send)
                    }
                })
        )
    }

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun loginCallBack(personInfo: PersonInfo) {
        //存储获取用户信息有用信息
        Preference.api_token= "Bearer "+personInfo.api_token
        Preference.avatar=personInfo.avatar
        Preference.invite_code=personInfo.invite_code
        Preference.mobile=personInfo.mobile
        Preference.real_name=personInfo.real_name
        Preference.alipay_name=personInfo.alipay_name
        Preference.alipay_account=personInfo.alipay_account

        // Posts a MessageWrap with code 100 on the default EventBus, then fetches the user; the
        // fetch result arrives in getUserCallback.
        EventBus.getDefault().post(MessageWrap.getInstance("", 100))
        this.presenter?.getUser()


    }

    /**
     * Only success gives feedback; a failed send shows nothing here.
     */
    override fun sendCodeCallBack(success: Boolean) {
        when(success){
            true ->{
                showMessage("发送短信成功")
            }
            else ->{

            }
        }

    }

    /**
     * This is the last step of the login sequence: it saves the user fields, then close() leaves
     * the screen.
     */
    override fun getUserCallback(data: UserInfo) {
        showMessage("登录成功")
        Preference.pdd_pid_status = data.pdd_pid_status
        Preference.invite_url = data.invite_url
        Preference.tb_special_id = data.tb_special_id
        Preference.tb_oauth_url = data.tb_oauth_url

        close()
    }





    //显示提示框
    private var agreementDialog: AgreementDialog? = null
    private var picCodeStr:String?=null
    /**
     * The early return keeps a single dialog instance with its spans and its confirm listener set
     * up once.
     */
    private fun initAgreementDialog() {
        if (agreementDialog != null) {
            return
        }
        // The span offsets below are character indexes into this text, with the end exclusive.
        // They must be updated if the wording changes, or the links will cover the wrong
        // characters.
        val messageBuilder =
            SpannableStringBuilder("请您务必仔细阅读并理解“服务协议”和“隐私政策”的相关内容，包括但不限于：为了向用户提供及时有效的产品服务，我们需要获取用户的设备信息和地理信息。\n" +
                    "您可通过阅读《服务协议》和《隐私政策》了解具体内容。\n" +
                    "如果您同意，请点击“同意”，即可开始接受我们的服务。")
        // 《服务协议》
        messageBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("strTitle", getString(R.string.user_agreement))
                bundle.putString("webUrl", Preference.user_agreement_url)
                startActivity(WebViewActivity::class.java, bundle)
            }
        }, 80, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 《隐私政策》
        messageBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("strTitle", getString(R.string.privacy_policy))
                bundle.putString("webUrl", Preference.privacy_policy_url)
                startActivity(WebViewActivity::class.java, bundle)
            }
        }, 87, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The dialog width is taken from the x750 dimension resource, in pixels.
        agreementDialog = AgreementDialog(
            this,
            messageBuilder,
            this.resources.getDimensionPixelSize(R.dimen.x750)
        )


        // Agreeing only ticks the checkbox and sets isAgree. The user must tap confirm again to
        // log in.
        agreementDialog!!.setConfirmTipDialogClick(object : AgreementDialog.ConfirmTipDialogClick {
            override fun confirmTipDialogClick() {
                iv_agreement.setImageResource(R.mipmap.ic_agreement_check)
                isAgree=true
            }
        })
    }

}
