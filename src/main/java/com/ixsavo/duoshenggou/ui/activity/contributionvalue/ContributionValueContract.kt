package com.ixsavo.duoshenggou.ui.activity.contributionvalue

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.BioRecord
import com.ixsavo.resource.net.response.UserInfo

/**
 * Contract between the contribution value screen and its presenter.
 */
interface ContributionValueContract {
    interface View : MyBaseView {
        fun getContRecordListCallback(data: MutableList<BioRecord>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()
        fun getUserCallback(data: UserInfo)
    }

    interface Presenter {
        /**
         * page starts at 1, and page_size is the number of records asked for per page.
         */
        fun getContRecordList(page: Int, page_size: Int)
        fun getUser()
    }
}
