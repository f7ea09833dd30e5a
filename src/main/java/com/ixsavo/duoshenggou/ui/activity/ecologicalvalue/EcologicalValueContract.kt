package com.ixsavo.duoshenggou.ui.activity.ecologicalvalue

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.BioRecord
import com.ixsavo.resource.net.response.PageBio

interface EcologicalValueContract {
    /**
     * Callbacks the presenter invokes with parsed server replies.
     */
    interface View : MyBaseView {
        fun pageBioCallback(data: PageBio)
        fun getBioRecordListCallback(data: List<BioRecord>)
    }

    interface Presenter {
        fun pageBio()
        /**
         * page is 1-based; page_size is the row count the view uses to detect the last page.
         */
        fun getBioRecordList(page: Int, page_size: Int)
    }
}
