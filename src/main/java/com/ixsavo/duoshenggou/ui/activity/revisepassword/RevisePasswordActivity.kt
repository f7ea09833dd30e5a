/*
 * Screen that sets a new password for a mobile number, using a message code taken from the
 * launching bundle. initData reads the code and number, and initView wires the finish button to
 * local checks that end in a presenter request carrying the MD5 string of the password. The
 * presenter answers through resetPasswordCallBack. On true, that callback clears the stored token,
 * search histories and task day counters, posts an event with code 100 and closes the screen.
 */
package com.ixsavo.duoshenggou.ui.activity.revisepassword

import android.text.TextUtils
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.FilterEditText
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus

class RevisePasswordActivity : BaseMvpActivity<RevisePasswordContract.View, RevisePasswordPresent>(), RevisePasswordContract.View {
    private var messageCode: String? = null
    private var mobile: String? = null
    override fun initData() {
        // getBundle() is forced with !!, so a missing bundle throws here; a missing key only
        // leaves null, which then fails at the !! in the click handler.
        messageCode = getBundle()!!.getString("messageCode")
        mobile = getBundle()!!.getString("mobile")
    }

    override fun initView() {
        setTitle(getString(R.string.revise_password))
        setDeepStatusBar(true, this)
        val rtvFinishRegistration = findViewById<RoundTextView>(R.id.rtv_finish_registration)
        eventClick(rtvFinishRegistration, Consumer {
            val password =
                findViewById<FilterEditText>(R.id.ft_password).editableText.toString().trim()
            val confirmPassword =
                findViewById<FilterEditText>(R.id.ft_password_again).editableText.toString().trim()

            // Checks run in order and only the first failure is shown. For example, "abc123"
            // against "abc124" gives the mismatch message, and passwordCheck is never reached.
            when {
                TextUtils.isEmpty(password) -> showMessage("密码输入不能为空")
                TextUtils.isEmpty(confirmPassword) -> showMessage("再次密码输入不能为空")
                !TextUtils.equals(password, confirmPassword) -> showMessage("两次密码输入不一致，请重新输入")
                !StringUtil.passwordCheck(password) -> showMessage("密码输入不符合要求格式")
                else -> {
                    // The presenter receives the MD5 string of the trimmed password rather than
                    // the typed text.
                    presenter!!.resetPassword(mobile!!, messageCode!!, StringUtil.getMD5Str(password))
                }
            }
        })
    }

    override fun start() {
        // Attaching here sets the presenter's mRootView, which resetPassword dereferences with !!.
        presenter!!.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_revise_password
    }

    override fun attachPresenter(): RevisePasswordPresent {
        return RevisePasswordPresent()
    }

    override fun resetPasswordCallBack(data: Boolean) {
        if (data) {
            // An empty token and reset day counters and histories leave no signed-in state, which
            // matches the message asking the user to log in again.
            Preference.api_token = ""
            Preference.pdd_pid_status = -1
            Preference.search_history = ""
            Preference.search_recommended_history = ""
            Preference.task_browse_goods_days = -1
            Preference.task_browse_hot_days = -1
            Preference.task_share_friend_days = -1
            Preference.task_share_wechat_moments_days = -1
            Preference.task_beginner_guide_days = -1

            showMessage("修改密码成功，请重新登录")
            EventBus.getDefault().post(
                MessageWrap.getInstance(
                    "",
                    100
                )
            )
            // The screen only closes on success; a false result leaves it open with the entered
            // passwords.
            close()
        } else {
            //异常情况不用处理
        }
    }


}
