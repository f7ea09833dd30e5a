package com.ixsavo.duoshenggou.ui.fragment.search

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.CPSProductList

interface SearchGoodsContract {

    interface View : MyBaseView {

        fun getCPSProductListCallback(data: List<CPSProductList>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()
    }

    interface Presenter {

        /**
         * Page numbers start at 1; the fragment resets to 1 for a new search or refresh and
         * increments for load-more.
         */
        fun getCPSProductList(source: String?, keyword: String?, cat_id: String?, material_id: Int?, page: Int, page_size: Int)
    }
}
