/*
 * Asks Mode for the CPS bonus summary and passes a successful result to the attached view's
 * pageCPSBonusCallback.
 */
package com.ixsavo.duoshenggou.ui.activity.income

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.PageCPSBonus

class IncomePresent: BasePresenter<IncomeContract.View>(), IncomeContract.Presenter {
    override fun pageCPSBonus() {
        addDisposable(Mode.pageCPSBonus(
            object : RxCallBackProgressAdapter<PageCPSBonus>(mRootView!!) {
                override fun onSuccess(data: PageCPSBonus) {
                    mRootView!!.pageCPSBonusCallback(data)
                }
            }
        ))
    }


}
