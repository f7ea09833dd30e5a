/*
 * Forwards the two contract requests to Mode, wrapping each in an RxCallBackProgressAdapter bound
 * to the attached view and registering it through addDisposable. Successful results go straight to
 * the matching view callback. Only the list request overrides onError: it keeps the default
 * handling via super, then calls listFailCallback so the view can step back its page and stop the
 * footer. Both requests need an attached view, since mRootView is dereferenced with !!.
 */
package com.ixsavo.duoshenggou.ui.activity.myteam

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.CPSFamily
import com.ixsavo.resource.net.response.PageCPSFamily

class MyTeamPresent : BasePresenter<MyTeamContract.View>(), MyTeamContract.Presenter {

    override fun pageCPSFamily() {
        addDisposable(
            Mode.pageCPSFamily(
                object : RxCallBackProgressAdapter<PageCPSFamily>(mRootView!!, false) {
                    override fun onSuccess(data: PageCPSFamily) {
                        mRootView!!.pageCPSFamilyCallback(data)
                    }
                })
        )
    }

    override fun getCPSFamilyList(page: Int, page_size: Int) {
        addDisposable(
            Mode.getCPSFamilyList(
                page,
                page_size,
                object : RxCallBackProgressAdapter<MutableList<CPSFamily>>(mRootView!!, false) {
                    override fun onSuccess(data: MutableList<CPSFamily>) {
                        mRootView!!.getCPSFamilyListCallback(data)
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mRootView!!.listFailCallback()
                    }
                })
        )
    }

}
