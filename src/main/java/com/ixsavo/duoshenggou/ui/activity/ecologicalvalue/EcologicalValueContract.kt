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
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()
    }

    interface Presenter {
        fun pageBio()
        /**
         * page is 1-based; page_size is the row count the view uses to detect the last page.
         */
        fun getBioRecordList(page: Int, page_size: Int)
    }
}
