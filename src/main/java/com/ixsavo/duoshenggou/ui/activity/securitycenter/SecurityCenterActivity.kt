/*
 * Hub screen that opens the mobile, Alipay and password screens and offers logout. The logout
 * dialog is built on first use and reused afterwards. Confirming it clears the stored token and
 * search history, sets the pdd status and task-day counters to -1, posts a MessageWrap with code
 * 100, and closes. onResume refreshes the shown mobile and account every time the screen returns,
 * so changes made in the child screens appear.
 */
package com.ixsavo.duoshenggou.ui.activity.securitycenter

import android.text.TextUtils
import android.widget.TextView
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseActivity
import com.ixsavo.duoshenggou.ui.dialog.LogOutDialog
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.RoundRelativeLayout
import com.ixsavo.resource.widget.RoundTextView
import org.greenrobot.eventbus.EventBus

/**
 * @desc: 安全中心
 */
class SecurityCenterActivity : BaseActivity() {

    /**
     * Stays null until the logout button is first pressed.
     */
    private var logOutDialog: LogOutDialog? = null

    override fun start() {}
    override fun layoutId(): Int = R.layout.activity_security_center

    override fun initData() {
        eventClick(findViewById<RoundRelativeLayout>(R.id.rl_mobile_number), {
            startActivity(OldMobileActivity::class.java)
        })
        eventClick(findViewById<RoundRelativeLayout>(R.id.rl_alipay_account), {
            startActivity(ReviseAlipayActivity::class.java)
        })
        eventClick(findViewById<RoundRelativeLayout>(R.id.rl_password), {
            startActivity(SecurityRevisePasswordActivity::class.java)
        })
        eventClick(findViewById<RoundTextView>(R.id.rt_log_out), {
            initDialog()
            logOutDialog!!.show()
        })
    }

    private fun initDialog() {
        // The early return keeps a second press from building a new dialog and listener.
        if (logOutDialog != null) return
        logOutDialog = LogOutDialog(this)
        logOutDialog!!.setConfirmTipDialogClick(object : LogOutDialog.ConfirmTipDialogClick {
            override fun confirmTipDialogClick() {
                // The token becomes an empty string, and the day counters become -1 rather than 0.
                Preference.api_token = ""
                Preference.pdd_pid_status = -1
                Preference.search_history = ""
                Preference.search_recommended_history = ""
                Preference.task_browse_goods_days = -1
                Preference.task_browse_hot_days = -1
                Preference.task_share_friend_days = -1
                Preference.task_share_wechat_moments_days = -1
                Preference.task_beginner_guide_days = -1
                // Code 100 goes to every subscriber; ReviseAlipayActivity only reacts to code 101.
                EventBus.getDefault().post(MessageWrap.getInstance("", 100))
                showMessage("退出登录成功")
                close()
            }
        })
    }

    override fun initView() {
        title = getString(R.string.security_center)
        setDeepStatusBar(true, this)
    }

    override fun onResume() {
        super.onResume()
        // An empty or null value shows "" instead of going through midleReplaceStar.
        findViewById<TextView>(R.id.tv_mobile_number).text = if (TextUtils.isEmpty(Preference.mobile)) "" else StringUtil.midleReplaceStar(Preference.mobile)
        findViewById<TextView>(R.id.tv_alipay_account).text = if (TextUtils.isEmpty(Preference.alipay_account)) "" else StringUtil.midleReplaceStar(Preference.alipay_account)
    }

}
