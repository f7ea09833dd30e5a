package com.ixsavo.duoshenggou.ui.activity.myteam

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.CPSFamily
import com.ixsavo.resource.net.response.PageCPSFamily

interface MyTeamContract {
    interface View: MyBaseView {
        /**
         * Receives one page of rows; the view decides from its size whether more pages exist.
         */
        fun getCPSFamilyListCallback(data: MutableList<CPSFamily>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()

        fun pageCPSFamilyCallback(pageCPSFamily: PageCPSFamily)
    }

    interface Presenter {
        /**
         * page starts at 1; page_size is the row count requested.
         */
        fun getCPSFamilyList(page: Int, page_size: Int)

        fun pageCPSFamily()
    }
}
