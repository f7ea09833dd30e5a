/*
 * Collects a new Alipay name and account, prefilled from Preference, and passes both to
 * AlipayCheckActivity in a bundle once neither is empty. The screen stays open while the next
 * screen runs, and it closes itself when an EventBus MessageWrap with code 101 arrives on the main
 * thread. Registration in initData is paired with unregistering in onDestroy. The presenter is
 * attached in start, but this screen makes no presenter calls.
 */
package com.ixsavo.duoshenggou.ui.activity.securitycenter

import android.os.Bundle
import android.text.TextUtils
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.FilterEditText
import com.ixsavo.resource.widget.RoundTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc: 修改支付宝信息
 */
class ReviseAlipayActivity : BaseMvpActivity<SecurityCenterContract.View, SecurityCenterPresent>(), SecurityCenterContract.View {

    override fun layoutId(): Int = R.layout.activity_revise_alipay

    override fun initData() {
        //设置可输入汉字
        findViewById<FilterEditText>(R.id.et_alipay_name).isSupportChinese(true)
        // TextUtils.isEmpty also covers null, so a missing stored value shows as an empty field.
        findViewById<FilterEditText>(R.id.et_alipay_name).setText(if (TextUtils.isEmpty(Preference.alipay_name)) "" else Preference.alipay_name)
        findViewById<FilterEditText>(R.id.et_alipay_account).setText(if (TextUtils.isEmpty(Preference.alipay_account)) "" else Preference.alipay_account)
        // Registering is needed for onEvent to receive MessageWrap posts.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        title = getString(R.string.revise_alipay)
        setDeepStatusBar(true, this)
        eventClick(findViewById<RoundTextView>(R.id.rt_next_step), {
            // Both values are trimmed. The name is checked first, so only the first empty field is
            // reported.
            val alipayName = findViewById<FilterEditText>(R.id.et_alipay_name).editableText.toString().trim()
            val alipayAccount = findViewById<FilterEditText>(R.id.et_alipay_account).editableText.toString().trim()
            if (TextUtils.isEmpty(alipayName)) {
                showMessage("支付宝账户名不能为空")
                return@eventClick
            }
            if (TextUtils.isEmpty(alipayAccount)) {
                showMessage("支付宝账户不能为空")
                return@eventClick
            }
            val bundle = Bundle()
            bundle.putString("strAlipayName", alipayName)
            bundle.putString("strAlipayAccount", alipayAccount)
            // This screen is not closed here; it waits for the code 101 event instead.
            startActivity(AlipayCheckActivity::class.java, bundle)
        })
    }

    override fun start() {
        presenter!!.attachView(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrap: MessageWrap) {
        // Any other code is ignored.
        if (wrap.code == 101) {
            close()
        }
    }

    override fun attachPresenter(): SecurityCenterPresent {
        return SecurityCenterPresent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering matches the register call in initData, so no events reach this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
