/*
 * Pairs a view that receives the guide list with a presenter that requests it.
 */
package com.ixsavo.duoshenggou.ui.activity.beginnerguide

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.GuideInfo

interface BeginnerGuideContract {
    interface View : MyBaseView {
        fun getManualListCallback(data: MutableList<GuideInfo>)
    }

    interface Presenter {
        fun getManualList()
    }
}
