/*
 * Collects a name and ID card number, has the user pay a certification fee through Alipay, then
 * passes both values to RealName2Activity. initView registers with EventBus and initData wires the
 * next-step button. A tap validates the input, then either forwards at once if isPlay is set or
 * asks the presenter for an order; alipayAppCallback starts payment and alipayPayV2Callback sets
 * isPlay and forwards on success. Once paid, leaving goes through a confirmation dialog instead of
 * closing at once, and EventBus code 105 closes the screen.
 */
package com.ixsavo.duoshenggou.ui.activity.realname

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.widget.TextView

import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.dialog.LogOutDialog
import com.ixsavo.resource.bean.PayResult
import com.ixsavo.resource.net.response.AlipayInfo
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.FilterEditText
import com.ixsavo.resource.widget.RoundTextView

import io.reactivex.rxjava3.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
     实名认证要求提供姓名和身份证号码
*/
class RealNameActivity : BaseMvpActivity<RealNameContract.View, RealNamePresent>(),
        RealNameContract.View {

    /**
     * Filled from the trimmed input on each tap and read again by alipayPayV2Callback, so the
     * values forwarded after payment are the ones captured when the order was started.
     */
    private var str_name: String? = null
    private var str_id_card: String? = null

    /**
     * HTML template whose single %s slot is filled with Preference.certify_charge in initData; the
     * font tags turn key terms red once parsed by Html.fromHtml.
     */
    private val reminder = "1.实名认证需要支付<font color='#FE5B4E'>%s元</font>认证费,用于第三方公司接口费及信息费等。<br />" +
            "2.本次人脸认证接入的是第三方阿里集团旗下的支付宝认证,在您发起认证前，请您确保已经下载并且安装了<font color='#FE5B4E'>支付宝app。</font><br />" +
            "3.认证过程中，请确保全程网络顺畅，请务必填写<font color='#FE5B4E'>真实姓名和身份证号</font>并确保信息准确。<br />" +
            "4.请确保刷脸的为身份证本人。<br />" +
            "5.<font color='#FE5B4E'>一个身份证</font>只能认证<font color='#FE5B4E'>一个平台账号</font>，超出无效。<br />" +
            "6.仅支持大陆身份证进行实名认证，港澳台或海外同胞需要认真或者在实名认证中碰到其他疑问，请联系平台客服。<br />" +
            "7.<font color='#FE5B4E'>认证费支付后无法退回。如不同意，请勿支付认证；如您继续支付，将视为同意上述所有约定。</font>"

    override fun initData() {
        //1.设置标题
        setTitle(getString(R.string.real_name))

        setDeepStatusBar(true, this)

        //2.初始化界面
        presenter!!.attachView(this)

        val tvReminder = findViewById<TextView>(R.id.tv_reminder)

        // The flags overload of Html.fromHtml exists from API 24; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvReminder.setText(Html.fromHtml(String.format(reminder, Preference.certify_charge), Html.FROM_HTML_MODE_LEGACY))
        } else {
            tvReminder.setText(Html.fromHtml(String.format(reminder, Preference.certify_charge)))
        }

        //3.实名认证
        val rtNextStep = findViewById<RoundTextView>(R.id.rt_next_step)
        eventClick(rtNextStep, object : Consumer<Unit> {
            override fun accept(t: Unit?) {
                // 检查输入参数 忽略前后空格
                str_name = findViewById<FilterEditText>(R.id.fet_name).editableText.toString().trim()
                str_id_card = findViewById<FilterEditText>(R.id.fet_input_id_card_no).editableText.toString().trim()


                // Queried on every tap; a result of "FACE_SDK" is treated as Alipay not being
                // installed and stops the flow after the input checks pass.
                val bizCode = ServiceFactory.build().getBizCode(applicationContext)

                // Checks run in order name, ID number, Alipay presence; the first failure shows
                // its message and returns without ordering or navigating.
                if (str_name!!.length == 0) {
                    showMessage("请输入您的姓名")
                    return
                }
                if (str_id_card!!.isEmpty()) {
                    showMessage("请输入您的身份证号码")
                    return
                }
                if (bizCode == "FACE_SDK") {
                    showMessage("检测到您未安装支付宝，请安装支付宝APP")
                    return
                }

                //已支付则直接进入下一步，否则先下单支付
                if (isPlay) {
                    val bundle = Bundle()
                    bundle.putString("str_name", str_name)
                    bundle.putString("str_id_card", str_id_card)
                    startActivity(RealName2Activity::class.java, bundle)
                } else {
                    presenter!!.alipayApp()
                }
            }
        })
    }

    override fun layoutId(): Int = R.layout.activity_real_name

    override fun initView() {
        findViewById<FilterEditText>(R.id.fet_name).isSupportChinese(true)

        // Needed for onEvent to receive MessageWrap posts; undone in onDestroy.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrap: MessageWrap) {
        // Only code 105 has an effect; any other code is ignored.
        when (wrap.code) {
            //关闭
            105 -> close()
        }
    }


    override fun onBackPressed() {
        backFinish()

    }

    override fun start() {}

    override fun attachPresenter() = RealNamePresent()

    /**
     * A blank order_info ends the flow with no message shown.
     */
    override fun alipayAppCallback(alipayInfo: AlipayInfo) {
        if (!alipayInfo.order_info.isBlank()) {
            presenter!!.alipayPayV2(alipayInfo.order_info, true, this)
        }
    }

    override fun alipayPayV2Callback(payResult: PayResult) {
        val resultInfo = payResult.result

        val resultStatus = payResult.resultStatus

        //判断resultStatus 为“9000”则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            //支付成功
            isPlay = true
            showMessage(getString(R.string.pay_success))


            val bundle = Bundle()
            bundle.putString("str_name", str_name)
            bundle.putString("str_id_card", str_id_card)
            startActivity(RealName2Activity::class.java, bundle)

        } else {
            //支付失败
            showMessage(getString(R.string.pay_failed))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Built lazily by initDialog and reused on later back presses.
     */
    private var realNameTipDialog: LogOutDialog? = null
    /**
     * Set only when payment returns "9000"; from then on taps skip payment and backFinish asks
     * before closing, for the life of this instance.
     */
    private var isPlay = false

    /*
     * 提示信息
     */
    private fun initDialog() {
        // Keeps a single dialog instance so repeated back presses don't build new ones.
        if (realNameTipDialog != null) return
        realNameTipDialog = LogOutDialog(this, "您已经支付成功，您确定要退出吗?\n当您重新发起认证时，将需要您再次支付?")
        realNameTipDialog!!.setConfirmTipDialogClick(object : LogOutDialog.ConfirmTipDialogClick {
            override fun confirmTipDialogClick() {
                close()
            }
        })
    }

    override fun backFinish() {
        if (isPlay) {
            initDialog()
            realNameTipDialog?.show()
        } else {
            close()
        }
    }
}
