/*
 * Shows a confirmation screen after verification succeeds. start() runs a three-step countdown
 * that updates the text and then closes the screen, and the button closes it early. The contract
 * callbacks only delegate to the base class, and the shown code makes no presenter requests.
 */
package com.ixsavo.duoshenggou.ui.activity.realname

import android.widget.TextView
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.resource.bean.PayResult
import com.ixsavo.resource.net.response.AlipayCertify
import com.ixsavo.resource.net.response.AlipayInfo
import com.ixsavo.resource.util.RxCountDown
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.functions.Consumer

class RealName3Activity : BaseMvpActivity<RealNameContract.View, RealNamePresent>(),
        RealNameContract.View {


    override fun attachPresenter(): RealNamePresent {
        return RealNamePresent()
    }

    override fun start() {

        // The countdown begins in start() rather than in initView().
        setCountdown()
    }

    override fun initData() {

        setTitle(getString(R.string.real_name))
        setDeepStatusBar(true, this)

        presenter!!.attachView(this)

    }

    override fun initView() {

        val rtReturnTaskCenter = findViewById<RoundTextView>(R.id.rt_return_task_center)
        // Closes at once, without waiting for the countdown.
        eventClick(rtReturnTaskCenter, consumer = Consumer {
            close()
        })


    }

    override fun layoutId(): Int {
        return R.layout.activity_real_name3
    }

    /**
     * doOnSubscribe sets the initial "3" text before the first emission. Each emitted value t then
     * rewrites the label, and completion calls close(). The empty error handler means a failed
     * timer changes nothing and never closes the screen.
     */
    private fun setCountdown() {

        // Added to the base class's disposable container so the timer can be disposed with the
        // Activity.
        mCompositeDisposable.add(RxCountDown.countdown(3)
                .doOnSubscribe { findViewById<TextView>(R.id.tv_time_return).text = "3秒后自动返回任务中心~" }
                .subscribe({ t ->
                    findViewById<TextView>(R.id.tv_time_return).text =
                            String.format("%d秒后自动返回任务中心~", t)
                }, { }, { close() }))
    }


    /**
     * These contract callbacks only forward to the base implementation.
     */
    override fun certifyInitCallback(alipayCertify: AlipayCertify) {
        super.certifyInitCallback(alipayCertify)
    }

    override fun certifyInitCallbackComplete() {
        super.certifyInitCallbackComplete()
    }

    override fun certifyStartServiceCallback(data: Map<String, String>) {
        super.certifyStartServiceCallback(data)
    }

    override fun certifyQueryCallback(data: Boolean) {
        super.certifyQueryCallback(data)
    }

    override fun alipayAppCallback(alipayInfo: AlipayInfo) {
        super.alipayAppCallback(alipayInfo)
    }

    override fun alipayPayV2Callback(payResult: PayResult) {
        super.alipayPayV2Callback(payResult)
    }
}
