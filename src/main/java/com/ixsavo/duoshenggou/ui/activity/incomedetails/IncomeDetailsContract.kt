package com.ixsavo.duoshenggou.ui.activity.incomedetails

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.CPSBonus

interface IncomeDetailsContract {
    interface View : MyBaseView
    {
        // Receives one page of personal bonus rows; the view decides from its size whether more
        // pages exist.
        fun getCPSBonusListCallback(data: MutableList<CPSBonus>)

        fun getCPSFamilyBonusListCallback(data: MutableList<CPSBonus>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()

    }

    interface Presenter {
        fun getCPSBonusList(page: Int, page_size: Int)

        fun getCPSFamilyBonusList(page: Int, page_size: Int)
    }

}
