package com.ixsavo.duoshenggou.ui.activity.source

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.HomeImageInfo

/**
 * Paging arguments pass straight through from the view to the presenter.
 */
interface SourceContract {
    interface View :MyBaseView{
        fun getBannerListCallback(data: List<HomeImageInfo>)
        fun getCPSProductListCallback(data: List<CPSProductList>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()
    }

    interface Presenter{
        /**
         * SourceActivity passes its source here, which may be null.
         */
        fun getBannerList(page_name: String?)
        /**
         * page counts from 1 and page_size is the page length; a result shorter than page_size
         * ends the list.
         */
        fun getCPSProductList(source: String?, keyword: String?, cat_id: String?, material_id: Int?, page: Int, page_size: Int)
    }
}
