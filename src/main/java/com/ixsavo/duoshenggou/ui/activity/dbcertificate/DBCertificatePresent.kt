/*
 * Requests one page of BioRecord entries through Mode.getCoinRecordList and sends the outcome back
 * to the view. The subscription is registered with addDisposable.
 */
package com.ixsavo.duoshenggou.ui.activity.dbcertificate

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.BioRecord

class DBCertificatePresent : BasePresenter<DBCertificateContract.View>() , DBCertificateContract.Presenter {

    override fun getCoinRecordList(page: Int, page_size: Int) {
        addDisposable(Mode.getCoinRecordList(page, page_size, object : RxCallBackProgressAdapter<MutableList<BioRecord>>(mRootView!!, false) {
            override fun onSuccess(data: MutableList<BioRecord>) {
                mRootView!!.getCoinRecordListCallback(data)
            }

            override fun onError(code: Int, msg: String) {
                // The adapter's own onError runs first, and then the view is told to take back its
                // page and close the refresh and footer.
                super.onError(code, msg)
                mRootView!!.listFailCallback()
            }

        }))
    }
}
