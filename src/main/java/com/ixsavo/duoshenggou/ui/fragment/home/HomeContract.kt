package com.ixsavo.duoshenggou.ui.fragment.home

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.HomeImageInfo

/**
 * Contract pairing the home screen view with its presenter; each Presenter fetch method delivers
 * its result through the matching View callback.
 */
interface HomeContract {

    interface View: MyBaseView {

        /**
         * 返回【轮播图】数据
         */
        fun getBannerListCallback(data: List<HomeImageInfo>)

        /**
         * 返回【入口】数据
         */
        fun getEntryListCallback(data: List<HomeImageInfo>)

        /**
         * 返回【推荐商品】数据
         */
        fun getCPSProductListCallback(data: List<CPSProductList>)
        // The page request failed; the view takes back its page and ends the footer.
        fun listFailCallback()
    }

    /**
     * Every fetch is asynchronous; results arrive later through the View callbacks, not as return
     * values.
     */
    interface Presenter {

        /**
         * 获取【轮播图】数据
         */
        fun getBannerList()

        /**
         * 获取【入口】数据
         */
        fun getEntryList()

        /**
         * 获取【推荐商品】数据
         */
        fun getCPSProductList(source: String?, keyword: String?, cat_id: String?, material_id: Int?, page: Int, page_size: Int)
    }
}
