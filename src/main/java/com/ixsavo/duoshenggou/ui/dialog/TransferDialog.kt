/*
 * A dialog for transferring an integer amount: the user types a count and an SMS code, requests
 * the code with a send button locked by a countdown, and confirms with OK. Before showing it, the
 * caller must set coinBalance (through setCoinCount), coinBili, ecologicalValueBili and
 * ecologicalValueCount, and register a ConfirmTipDialogClick. The live preview and the OK check
 * both read those fields. Typing updates a preview of the total to be debited and the contribution
 * value needed. OK repeats the same arithmetic as a check and passes the amount and code to the
 * listener only if every check passes.
 */
package com.ixsavo.duoshenggou.ui.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseDialog
import com.ixsavo.resource.util.RxCountDown
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.widget.FilterEditText
import com.ixsavo.resource.widget.RoundTextView

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

class TransferDialog : BaseDialog {
    /**
     * Set by the first and third constructors; initShowStyle(height) casts it to Activity to read
     * the screen size.
     */
    private var mcontext: Context? = null
    private var confirmTipDialogClick: ConfirmTipDialogClick? = null
    //当前量
    var coinBalance: Double = 0.0
    //多宝券比例
    var coinBili: Double = 0.0
    //生态值比例
    var ecologicalValueBili: Double = 0.0
    //兑换生态值
    var ecologicalValueCount: Double = 0.0

    /**
     * Sizes the dialog to 90% of the screen width, so this constructor needs an Activity as its
     * context or the cast in initShowStyle throws.
     */
    constructor(context: Context) : super(context, R.style.MyAlertDialog) {
        mcontext = context
        initDialog()
        initShowStyle(WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Delegates to the one-argument constructor first, so the views exist before the OK label is
     * replaced.
     */
    constructor(context: Context,okLabel:String) : this(context) {
        val rtvOK = findViewById<RoundTextView>(R.id.rtv_ok)
        rtvOK.text=okLabel
    }

    /**
     * Uses the fixed x640 dimension as the width instead of a fraction of the screen, and relabels
     * both buttons.
     */
    constructor(context: Context, okLabel:String, cancelLabel:String) : super(context, R.style.MyAlertDialog) {
        initDialog()
        mcontext=context
        initShowStyle(mContext!!.resources.getDimensionPixelSize(R.dimen.x640),WindowManager.LayoutParams.WRAP_CONTENT)
        val rtvOK = findViewById<RoundTextView>(R.id.rtv_ok)
        rtvOK.text=okLabel
        val rtvCancel = findViewById<RoundTextView>(R.id.rtv_cancel)
        rtvCancel.text=cancelLabel
    }

    /**
     * Takes the width as pixels or a LayoutParams constant; this path never reads mcontext.
     */
    constructor(context: Context, width: Int) : super(context, R.style.MyAlertDialog) {
        initDialog()
        initShowStyle(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun injectDagger() {}

    /**
     * Nothing happens on OK or send while no listener is registered, because both handlers first
     * check confirmTipDialogClick.
     */
    override fun initViewsAndEvents() {
        var rtvCancel=findViewById<RoundTextView>(R.id.rtv_cancel)
        eventClick(rtvCancel, Consumer {
            dismiss()
        })
        val rtvOK = findViewById<RoundTextView>(R.id.rtv_ok)
        eventClick(rtvOK, Consumer {
            if(confirmTipDialogClick!=null){
                var mobileCode=findViewById<FilterEditText>(R.id.et_msg_code).editableText.toString().trim()
                val count = findViewById<FilterEditText>(R.id.fet_transfer_number).editableText.toString().trim()
                if (TextUtils.isEmpty(mobileCode)) {
                    showMessage("验证码输入不能为空")
                    return@Consumer
                }
                if (TextUtils.isEmpty(count)){
                    showMessage("转赠数量不能为空")
                    return@Consumer
                }
                // The checks run in a fixed order: code present, count present, count an integer,
                // balance covers count plus fee, contribution value sufficient. The first failure
                // shows its message and stops the handler.
                if(StringUtil.isInteger(count)){
                    try {
                        val num = count.toDouble()
                        //判断多宝券数量是否够用。
                        if(num*(1+coinBili)>coinBalance){
                            // The balance must cover the amount plus its fee: with coinBili 0.1,
                            // transferring 100 needs at least 110 of coinBalance.
                            showMessage("您的转赠多宝通证的总数量少于您的转赠数量和手续费之和")
                            return@Consumer
                        }
                        //生态值是否足够
                        if (num*coinBili*ecologicalValueBili>ecologicalValueCount){
                            // Example: num 100, coinBili 0.1 and ecologicalValueBili 2 need 20; if
                            // ecologicalValueCount is 15, the transfer stops and the message
                            // reports that requirement.
                            showMessage("您的贡献值过低，当前需要${num*coinBili*ecologicalValueBili}")
                            return@Consumer
                        }
                        // Reached only when both amount checks pass; the count goes to the
                        // listener as a Double, together with the trimmed code.
                        if(confirmTipDialogClick!=null)confirmTipDialogClick!!.confirmTipDialogClick(num,mobileCode)
                    }catch (e:Exception){
                        // The try also wraps the listener call, so an exception thrown there shows
                        // this same input message.
                        showMessage("输入正确数量")
                    }
                }else{
                    showMessage("转赠数量只能为整数")
                }

            }
        })
        var rtvSend=findViewById<RoundTextView>(R.id.rtv_send)
        eventClick(rtvSend, Consumer {
            if(confirmTipDialogClick!=null){
                val rtvSend = findViewById<RoundTextView>(R.id.rtv_send)
                // The countdown starts and disables the button before sendCode is called, whatever
                // the outcome of sending.
                setCountdown(rtvSend)
                confirmTipDialogClick!!.sendCode()
            }
        })
        val etCount=findViewById<FilterEditText>(R.id.fet_transfer_number)
        // Recomputes the preview on each edit, using the same formulas as the OK checks, so the
        // user sees the outcome before confirming.
        etCount.setTextChangedListener(object : FilterEditText.TextChangedListener {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Only an edit that neither removes nor adds characters is skipped.
                if(count==0&&before==0)return
                try {
                    val countText=s.toString()
                    if(StringUtil.isInteger(countText.trim())){
                        val num = s.toString().trim().toDouble()
                        val tvActualArrival = findViewById<TextView>(R.id.tv_actual_arrival)
                        // The preview shows the amount plus fee, the same total the OK check
                        // compares against coinBalance.
                        tvActualArrival.text= StringUtil.formatDouble(num*(1+coinBili))
                        val tvConsumptionContributionValue = findViewById<TextView>(R.id.tv_consumption_contribution_value)
                        // Shown as required/available; with the example numbers used for the OK
                        // check it reads as 20 over 15, formatted by formatDouble.
                        tvConsumptionContributionValue.text=String.format("%s/%s",StringUtil.formatDouble(num*coinBili*ecologicalValueBili),StringUtil.formatDouble(ecologicalValueCount))
                    }else{
                        // Non-integer text leaves the previous preview values in place; any
                        // exception in this block is swallowed for the same reason.
                        showMessage("转赠数量只能为整数")
                    }
                }catch (e:Exception){

                }
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_transfer
    }

    fun setConfirmTipDialogClick(confirmTipDialogClick: ConfirmTipDialogClick?) {
        this.confirmTipDialogClick = confirmTipDialogClick
    }

    /**
     * Only updates the label; multiplying by 100 turns a rate of 0.05 into formatDouble(5.0)
     * followed by a percent sign. The coinBili field is set separately.
     */
    fun setTVCoinBili(coinBili: Double) {
        val view = findViewById<TextView>(R.id.tv_service_charge)
        view.setText(StringUtil.formatDouble(coinBili*100)+"%")
    }
    fun setTVMobile(mobile: String) {
        val view = findViewById<TextView>(R.id.tv_mobile)
        view.setText(String.format("绑定手机号：%s", StringUtil.midleReplaceStar(mobile)))
    }
    fun setCoinCount(coinCount: String) {
        coinBalance=coinCount.toDouble()
        val view = findViewById<TextView>(R.id.tv_coin_count)
        view.setText(String.format("当前多宝通证总额：%s", coinCount))
    }
    /**
     * sendCode is called on the send tap; confirmTipDialogClick receives the validated count and
     * code.
     */
    interface ConfirmTipDialogClick {
        fun sendCode()
        fun confirmTipDialogClick(transferNumber: Double, mobileCode: String)
    }


    /**
     * 显示
     */
    private fun initShowStyle(width: Int, height: Int) {
        val window = window
        // Clearing the decor padding lets the requested width take up the whole window.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.width = width
        attributes.height = height
        window.attributes = attributes
    }

    /**
     * 显示
     */
    private fun initShowStyle(height: Int){
        // The width comes from the Activity's display metrics: on a 1080-pixel-wide screen it is
        // 972.
        val dm = DisplayMetrics()
        (mcontext as Activity).windowManager.defaultDisplay.getMetrics(dm)
        val window = this.window
        val lp = window!!.attributes
        lp.width = (dm.widthPixels * 0.9).toInt() //宽度设置为屏幕的90%
        lp.height = height
        this.window!!.attributes = lp
    }

    /**
     * Added to mCompositeDisposable, the chain disables the button on subscribe and shows each
     * emitted value as the remaining seconds. When the countdown completes it restores the label
     * and re-enables the button.
     */
    private fun setCountdown(rtvSend: RoundTextView) {
        // Subscribing through mCompositeDisposable lets the countdown be disposed with the dialog.
        mCompositeDisposable.add(
            RxCountDown.countdown(60)
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(t: Disposable) {
                        setViewStatusFalse(rtvSend)
                    }
                })
                .subscribe(object : Consumer<Int> {
                    override fun accept(t: Int) {
                        // Each callback looks the view up again and checks it for null instead of
                        // reusing the captured rtvSend.
                        if (findViewById<RoundTextView>(R.id.rtv_send) != null) {
                            val rtvSend = findViewById<RoundTextView>(R.id.rtv_send)
                            rtvSend.text = String.format("重新发送(%d)", t)
                        }

                    }
                }, Consumer { }, Action {
                    if (findViewById<RoundTextView>(R.id.rtv_send) != null) {
                        val rtvSend = findViewById<RoundTextView>(R.id.rtv_send)
                        rtvSend.text = "重新发送"
                        setViewStatusTrue(findViewById(R.id.rtv_send))
                    }
                })
        )
    }

    /**
     * Greys out the text, stroke and background so the locked state is visible while the countdown
     * runs.
     */
    private fun setViewStatusFalse(rtvSendMsg: RoundTextView) {
        rtvSendMsg.isEnabled = false
        rtvSendMsg.setTextColor(ContextCompat.getColor(this.context.applicationContext, R.color.BBBBBB))
        rtvSendMsg.delegate.strokeColor = ContextCompat.getColor(this.context.applicationContext, R.color.BBBBBB)
        rtvSendMsg.delegate.backgroundColor = ContextCompat.getColor(this.context.applicationContext, R.color.E6E6E6)
    }

    /**
     * Restores the active colours that setViewStatusFalse replaced.
     */
    private fun setViewStatusTrue(rtvSendMsg: RoundTextView) {
        rtvSendMsg.isEnabled = true
        rtvSendMsg.setTextColor(ContextCompat.getColor(this.context.applicationContext, R.color.FFFE594D))
        rtvSendMsg.delegate.strokeColor = ContextCompat.getColor(this.context.applicationContext, R.color.FFFE594D)
        rtvSendMsg.delegate.backgroundColor = ContextCompat.getColor(this.context.applicationContext, R.color.white)
    }
}
