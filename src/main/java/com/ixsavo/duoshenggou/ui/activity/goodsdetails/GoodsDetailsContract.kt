/*
 * Defines the calls between the goods-details screen and its presenter. Each Presenter method
 * starts one request and returns nothing. Its result comes back later through the View callback
 * with the matching name. So callers never get data from the Presenter call itself, only from the
 * callback. View extends MyBaseView, and the presenter hands the view to each request's adapter.
 */
package com.ixsavo.duoshenggou.ui.activity.goodsdetails

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.JDGoodsInfo
import com.ixsavo.resource.net.response.PDDBind
import com.ixsavo.resource.net.response.PDDBindingURL
import com.ixsavo.resource.net.response.PDDGoodsInfo
import com.ixsavo.resource.net.response.PDDPromotion
import com.ixsavo.resource.net.response.TBCode
import com.ixsavo.resource.net.response.TBGoodsInfo
import com.ixsavo.resource.net.response.TBPromotion
import com.ixsavo.resource.net.response.UserInfo

interface GoodsDetailsContract {

    interface Presenter {

        fun getTBCode(item_id: String)

        fun getPDDPromotion(item_id: String)

        fun getTBPromotion(item_id: String)

        fun getJDPromotion(item_id: String)

        fun getTBProduct(item_id: String)

        fun getJDProduct(item_id: String)

        fun getPDDProduct(item_id: String)

        /**
         * All four filters are nullable, but page and page_size are required; the value list comes
         * back through getCPSProductListCallback.
         */
        fun getCPSProductList(source: String?,
                              keyword: String?,
                              cat_id: String?,
                              material_id: Int?,
                              page: Int,
                              page_size: Int)


        fun isPDDBind()

        fun getPDDBindingURL()

        /**
         * isShow is handed on to the request adapter, so callers can choose how that adapter
         * behaves for this one request.
         */
        fun getUser(isShow: Boolean)
    }

    interface View : MyBaseView {

        fun getTBCodeCallback(data: TBCode)

        fun getPDDPromotionCallback(data: PDDPromotion)

        fun getTBPromotionCallback(data: TBPromotion)

        /**
         * Unlike the other promotion callbacks, this one gets a plain String, not a response type.
         */
        fun getJDPromotionCallback(data: String)

        fun getTBProductCallback(data: TBGoodsInfo)

        fun getJDProductCallback(data: JDGoodsInfo)

        fun getPDDProductCallback(data: PDDGoodsInfo)

        fun getCPSProductListCallback(data: List<CPSProductList>)

        fun isPDDBindCallBack(data: PDDBind)

        fun getPDDBindingURLBack(data: PDDBindingURL)

        fun getUserCallback(data: UserInfo)
    }

}
