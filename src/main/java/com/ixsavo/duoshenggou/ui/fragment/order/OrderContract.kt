package com.ixsavo.duoshenggou.ui.fragment.order

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.CPSFamilyOrder
import com.ixsavo.resource.net.response.CPSOrder

/**
 * Contract between the order list fragment and its presenter; the view receives one page of
 * results per callback.
 */
interface OrderContract {
    interface View : MyBaseView {
        fun getCPSOrderListCallBack(data: List<CPSOrder>)
        fun getCPSFamilyOrderListCallBack(data: List<CPSFamilyOrder>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()
    }

    interface Presenter {
        fun getCPSOrderList(status: String?, page: Int, page_size: Int)
        fun getCPSFamilyOrderList(status: String?, page: Int, page_size: Int)
    }
}
