/*
 * Declares the view callback and presenter request for loading one PageCPSBonus summary.
 */
package com.ixsavo.duoshenggou.ui.activity.income

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.PageCPSBonus

interface IncomeContract {
    interface View : MyBaseView
    {
        fun pageCPSBonusCallback(data: PageCPSBonus)

    }

    interface Presenter {
        fun pageCPSBonus()
    }

}
