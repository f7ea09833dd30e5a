/*
 * Forwards the screen's two requests to Mode and sends each result back to the attached view,
 * handing every subscription to addDisposable. The view must be attached first, because both
 * methods pass mRootView!! to the callback adapter as soon as they are called.
 */
package com.ixsavo.duoshenggou.ui.activity.ecologicalvalue

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.BioRecord
import com.ixsavo.resource.net.response.PageBio

class EcologicalValuePresent : BasePresenter<EcologicalValueContract.View>(),
    EcologicalValueContract.Presenter {
    override fun pageBio() {
        addDisposable(Mode.pageBio(object : RxCallBackProgressAdapter<PageBio>(mRootView!!) {
            override fun onSuccess(data: PageBio) {
                mRootView!!.pageBioCallback(data)
            }
        }))
    }

    /**
     * A failure is shown and reported to the view, which ends the load-more footer.
     */
    override fun getBioRecordList(page: Int, page_size: Int) {
        addDisposable(Mode.getBioRecordList(page, page_size,
            object : RxCallBackProgressAdapter<List<BioRecord>>(mRootView!!) {
                override fun onSuccess(data: List<BioRecord>) {
                    mRootView!!.getBioRecordListCallback(data)
                }

                override fun onError(code: Int, msg: String) {
                    // The base error handling runs first; then the view steps back its page and
                    // stops the footer.
                    super.onError(code, msg)
                    mRootView!!.listFailCallback()
                }
            }))
    }

}
