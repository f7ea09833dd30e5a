/*
 * Lets the user change the password. The submit click reads three trimmed fields and checks them
 * in order. Only when all checks pass does it send the StringUtil.getMD5Str forms of the old and
 * new passwords through SecurityCenterPresent. The presenter is attached in start, and
 * editPasswordCallback shows the outcome and closes the screen on success.
 */
package com.ixsavo.duoshenggou.ui.activity.securitycenter

import android.text.TextUtils
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.resource.util.StringUtil
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_security_revise_password.*

//密码修改
class SecurityRevisePasswordActivity : BaseMvpActivity<SecurityCenterContract.View,SecurityCenterPresent>(),SecurityCenterContract.View {
    override fun layoutId(): Int {
        return R.layout.activity_security_revise_password
    }

    override fun initData() {
        
    }

    override fun initView() {
        setTitle(getString(R.string.revise_password))
        setDeepStatusBar(true,this)
        // Checks run in a fixed order and stop at the first failure, so one message is shown per
        // click. For example, an empty old password is reported even if the two new entries also
        // differ.
        eventClick(rt_confirm_submission, object : Consumer<Unit> {
            override fun accept(t: Unit?) {
                var oldPassword = et_old_password.editableText.toString().trim()
                var newPassword = et_new_password.editableText.toString().trim()
                var newPasswordAgain = et_new_password_again.editableText.toString().trim()
                if (TextUtils.isEmpty(oldPassword)) {
                    showMessage("旧密码输入不能为空")
                    return
                }
                if (TextUtils.isEmpty(newPassword)) {
                    showMessage("新密码输入不能为空")
                    return
                }
                if (TextUtils.isEmpty(newPasswordAgain)) {
                    showMessage("再次新的密码输入不能为空")
                    return
                }
                // Equality is checked before the format rule, so mismatched entries are reported
                // as a mismatch even when neither meets the format.
                if (!TextUtils.equals(newPassword, newPasswordAgain)) {
                    showMessage("两次新的密码输入不一致，请重新输入")
                    return
                }
                // Only the new password goes through passwordCheck; the old one is sent whatever
                // its format.
                if (!StringUtil.passwordCheck(newPassword)) {
                    showMessage("新密码输入不符合要求格式")
                    return
                }
                // The trimmed values are hashed, so leading or trailing spaces typed by the user
                // never reach getMD5Str.
                presenter!!.editPassword(StringUtil.getMD5Str(oldPassword),StringUtil.getMD5Str(newPassword))
            }
        })
    }

    // Attaching here gives SecurityCenterPresent the view its callbacks report to. Without it,
    // editPassword fails on its !! read of mRootView.
    override fun start() {
        presenter!!.attachView(this)
    }

    override fun attachPresenter(): SecurityCenterPresent {
        return SecurityCenterPresent()
    }

    override fun editPasswordCallback(success: Boolean) {
        if (success){
            showMessage("修改密码成功")
            close()
        }else {
            showMessage("修改密码失败")
        }
    }
}
