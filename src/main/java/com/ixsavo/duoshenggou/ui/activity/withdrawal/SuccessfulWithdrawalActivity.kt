/*
 * The screen shown after a withdrawal succeeds. It sets its title and status bar, loads no data,
 * and closes itself when the submit button is tapped.
 */
package com.ixsavo.duoshenggou.ui.activity.withdrawal

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseActivity
import com.ixsavo.resource.widget.RoundTextView

import io.reactivex.rxjava3.functions.Consumer

class SuccessfulWithdrawalActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_successful_withdrawal
    }

    override fun initData() {

    }

    override fun initView() {
        title = getString(R.string.successful_withdrawal)
        setDeepStatusBar(true, this)
        eventClick(findViewById<RoundTextView>(R.id.rt_submit_apply), Consumer<Unit> {
            close()
        })
    }

    override fun start() {
    }

}
