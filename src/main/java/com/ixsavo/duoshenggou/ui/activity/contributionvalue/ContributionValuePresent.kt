/*
 * Turns the view's two requests into Mode calls, registers each subscription with addDisposable,
 * and routes each successful result back to the attached view.
 */
package com.ixsavo.duoshenggou.ui.activity.contributionvalue

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.BioRecord
import com.ixsavo.resource.net.response.UserInfo

class ContributionValuePresent:BasePresenter<ContributionValueContract.View>(),ContributionValueContract.Presenter {
    override fun getContRecordList(page: Int, page_size: Int) {
        addDisposable(Mode.getContRecordList(page,page_size,object : RxCallBackProgressAdapter<MutableList<BioRecord>>(mRootView!!) {
            override fun onSuccess(data: MutableList<BioRecord>) {
                mRootView!!.getContRecordListCallback(data)
            }

            // super.onError runs first so the base handling of code and msg still happens; the
            // view is then told to take back its page and end the footer.
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                mRootView!!.listFailCallback()
            }
        }))
    }

    override fun getUser() {
        addDisposable(Mode.getUser(object : RxCallBackProgressAdapter<UserInfo>(mRootView!!) {
            override fun onSuccess(data: UserInfo) {
                mRootView!!.getUserCallback(data)
            }
        }))
    }
}
