package com.ixsavo.duoshenggou.ui.activity.dbcertificate

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.BioRecord

interface DBCertificateContract {
    interface View : MyBaseView {
        /**
         * Called with one page of records, for the page last requested.
         */
        fun getCoinRecordListCallback(data: MutableList<BioRecord>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()
    }
    interface Presenter {
        /**
         * page is 1-based; page_size is the row count per page.
         */
        fun getCoinRecordList(page:Int,page_size:Int)
    }
}
