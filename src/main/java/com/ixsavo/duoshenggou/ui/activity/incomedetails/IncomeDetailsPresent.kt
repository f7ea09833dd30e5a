/*
 * Sends paged requests through Mode for either the CPS bonus list or the family bonus list, and
 * routes each result to the attached view. A successful result goes to the list callback that
 * matches the request. On an error, the adapter's own onError runs first and then
 * listFailCallback, so the view can take back the page it advanced. A view must be attached first,
 * because mRootView!! throws otherwise.
 */
package com.ixsavo.duoshenggou.ui.activity.incomedetails

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.CPSBonus

class IncomeDetailsPresent: BasePresenter<IncomeDetailsContract.View>(), IncomeDetailsContract.Presenter {
    override fun getCPSBonusList(page: Int, page_size: Int) {
        addDisposable(Mode.getCPSBonusList(
            page, page_size,
            object : RxCallBackProgressAdapter<MutableList<CPSBonus>>(mRootView!!) {
                override fun onSuccess(data: MutableList<CPSBonus>) {
                    mRootView!!.getCPSBonusListCallback(data)
                }

                // super.onError runs before listFailCallback, so the base error handling for this
                // request is kept.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    mRootView!!.listFailCallback()
                }
            }
        ))
    }

    /**
     * Works like getCPSBonusList but reports success to getCPSFamilyBonusListCallback.
     */
    override fun getCPSFamilyBonusList(page: Int, page_size: Int) {
        addDisposable(Mode.getCPSFamilyBonusList(
            page, page_size,
            object : RxCallBackProgressAdapter<MutableList<CPSBonus>>(mRootView!!) {
                override fun onSuccess(data: MutableList<CPSBonus>) {
                    mRootView!!.getCPSFamilyBonusListCallback(data)
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    mRootView!!.listFailCallback()
                }
            }
        ))
    }
}
