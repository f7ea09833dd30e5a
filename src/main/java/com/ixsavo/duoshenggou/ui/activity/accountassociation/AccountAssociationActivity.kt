/*
 * Shows the link status of two accounts and lets the user unlink either one. The tb account counts
 * as linked when Preference.tb_special_id is non-empty, and the pdd account when
 * Preference.pdd_pid_status is 1. Tapping a linked row sets type and shows one shared confirmation
 * dialog. Confirming calls the matching presenter unbind, which answers through TBUnbindCallback
 * or PDDUnbindCallback. On success, those callbacks clear the stored preference and redraw the row
 * as unlinked.
 */
package com.ixsavo.duoshenggou.ui.activity.accountassociation

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.ixsavo.duoshenggou.extend.eventClick
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.dialog.LogOutDialog
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_account_association.*

class AccountAssociationActivity :
    BaseMvpActivity<AccountAssociationContract.View, AccountAssociationPresent>(),
    AccountAssociationContract.View {
    override fun layoutId(): Int {
        return R.layout.activity_account_association
    }

    override fun initView() {
        setTitle(getString(R.string.account_association))
        setDeepStatusBar(true, this)
        if (TextUtils.isEmpty(Preference.tb_special_id)) {
            ic_tb_count_status.text = "未关联"
            // Only a linked row is enabled, so only it can start an unbind below.
            rl_tb_bind.isEnabled = false
            iv_tb_forward.visibility = View.GONE
            // Unlinked rows use the FFFE5040 color and linked rows FF666666. The forward arrow is
            // hidden in both states.
            ic_tb_count_status.setTextColor(ContextCompat.getColor(HostApplication.getApplication()!!, R.color.FFFE5040))
        } else {
            ic_tb_count_status.text = "已关联"
            rl_tb_bind.isEnabled = true
            iv_tb_forward.visibility = View.GONE
            ic_tb_count_status.setTextColor(ContextCompat.getColor(HostApplication.getApplication()!!, R.color.FF666666))
        }

        if (Preference.pdd_pid_status != 1) {
            ic_pdd_count_status.text = "未关联"
            rl_pdd_bind.isEnabled = false
            iv_pdd_forward.visibility = View.GONE
            ic_pdd_count_status.setTextColor(ContextCompat.getColor(HostApplication.getApplication()!!, R.color.FFFE5040))
        } else {
            ic_pdd_count_status.text = "已关联"
            rl_pdd_bind.isEnabled = true
            iv_pdd_forward.visibility = View.GONE
            ic_pdd_count_status.setTextColor(ContextCompat.getColor(HostApplication.getApplication()!!, R.color.FF666666))
        }

        // initLogOutDialog runs before type is set, but the dialog only reads type when confirmed,
        // so the value set here is the one used.
        rl_tb_bind.eventClick(Consumer {
            initLogOutDialog()
            type = 1
            logOutDialog?.show()
        })

        rl_pdd_bind.eventClick(Consumer {
            initLogOutDialog()
            type = 2
            logOutDialog?.show()
        })
    }

    private var logOutDialog: LogOutDialog? = null
    // type stays -1 until a row is tapped. A value of 1 selects the tb unbind and 2 the pdd
    // unbind; any other value makes the confirm button do nothing.
    private var type = -1

    override fun attachPresenter(): AccountAssociationPresent {
        return AccountAssociationPresent()
    }

    override fun start() {
    }

    // Attaches this activity as the presenter's view before any unbind can be confirmed.
    override fun initData() {
        presenter?.apply {
            attachView(this@AccountAssociationActivity)
        }
    }

    // A false result leaves the stored id and the row unchanged. A true result clears
    // tb_special_id, so the next initView also shows the row as unlinked.
    override fun TBUnbindCallback(data: Boolean) {
        if (data) {
            showMessage("取消绑定成功")
            Preference.tb_special_id = ""
            ic_tb_count_status.text = "未关联"
            rl_tb_bind.isEnabled = false
            iv_tb_forward.visibility = View.GONE
            ic_tb_count_status.setTextColor(ContextCompat.getColor(HostApplication.getApplication()!!, R.color.FFFE5040))
        } else
            showMessage("取消绑定失败")
    }

    override fun PDDUnbindCallback(data: Boolean) {
        if (data) {
            showMessage("取消绑定成功")
            // Resetting to 0, which is any value but 1, keeps the row unlinked on the next
            // initView.
            Preference.pdd_pid_status = 0
            ic_pdd_count_status.text = "未关联"
            rl_pdd_bind.isEnabled = false
            iv_pdd_forward.visibility = View.GONE
            ic_pdd_count_status.setTextColor(ContextCompat.getColor(HostApplication.getApplication()!!, R.color.FFFE5040))
        } else
            showMessage("取消绑定失败")
    }

    // The dialog is built once and then reused: run returns early when it already exists. Its
    // confirm listener reads type at click time.
    private fun initLogOutDialog() {
        logOutDialog?.run {
            return
        }
        logOutDialog = LogOutDialog(this, "确定取消绑定吗？")
        logOutDialog?.setConfirmTipDialogClick(object : LogOutDialog.ConfirmTipDialogClick {
            override fun confirmTipDialogClick() {
                if (type == 1) {
                    presenter?.TBUnbind()
                } else if (type == 2) {
                    presenter?.PDDUnbind()
                }
            }
        })
    }
}
