/*
 * Implements the goods-details presenter by passing each request to the matching Mode call. Every
 * method follows the same pattern. It wraps the view in a RxCallBackProgressAdapter, overrides
 * onSuccess to forward the result to the View callback with the matching name, and registers the
 * returned disposable with addDisposable from BasePresenter. Because each method reads mRootView
 * with !!, a view must be attached before any of them runs. The view must also still be set when
 * onSuccess fires, or a NullPointerException is thrown. No method here handles failure, so any
 * error handling comes from the adapter.
 */
package com.ixsavo.duoshenggou.ui.activity.goodsdetails

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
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

class GoodsDetailsPresent: BasePresenter<GoodsDetailsContract.View>(), GoodsDetailsContract.Presenter {
    override fun getTBCode(item_id: String) {
        // The adapter gets the non-null view when the request starts, while onSuccess reads
        // mRootView again only when the result arrives. The two reads can therefore see different
        // states of the field.
        addDisposable(Mode.getTBCode(item_id, object : RxCallBackProgressAdapter<TBCode>(mRootView!!) {
            override fun onSuccess(data: TBCode) {
                mRootView!!.getTBCodeCallback(data)
            }
        }))
    }

    override fun getPDDPromotion(item_id: String) {
        addDisposable(Mode.getPDDPromotion(item_id, object : RxCallBackProgressAdapter<PDDPromotion>(mRootView!!) {
            override fun onSuccess(data: PDDPromotion) {
                mRootView!!.getPDDPromotionCallback(data)
            }
        }))
    }

    override fun getTBPromotion(item_id: String) {
        addDisposable(Mode.getTBPromotion(item_id, object : RxCallBackProgressAdapter<TBPromotion>(mRootView!!) {
            override fun onSuccess(data: TBPromotion) {
                mRootView!!.getTBPromotionCallback(data)
            }
        }))
    }

    override fun getJDPromotion(item_id: String) {
        // The type argument is String here, which matches getJDPromotionCallback; changing one
        // without the other will not compile.
        addDisposable(Mode.getJDPromotion(item_id, object : RxCallBackProgressAdapter<String>(mRootView!!) {
            override fun onSuccess(data: String) {
                mRootView!!.getJDPromotionCallback(data)
            }
        }))
    }

    override fun getTBProduct(item_id: String) {
        addDisposable(Mode.getTBProduct(item_id, object : RxCallBackProgressAdapter<TBGoodsInfo>(mRootView!!) {
            override fun onSuccess(data: TBGoodsInfo) {
                mRootView!!.getTBProductCallback(data)
            }
        }))
    }

    override fun getJDProduct(item_id: String) {
        addDisposable(Mode.getJDProduct(item_id, object : RxCallBackProgressAdapter<JDGoodsInfo>(mRootView!!) {
            override fun onSuccess(data: JDGoodsInfo) {
                mRootView!!.getJDProductCallback(data)
            }
        }))
    }

    override fun getPDDProduct(item_id: String) {
        addDisposable(Mode.getPDDProduct(item_id, object : RxCallBackProgressAdapter<PDDGoodsInfo>(mRootView!!) {
            override fun onSuccess(data: PDDGoodsInfo) {
                mRootView!!.getPDDProductCallback(data)
            }
        }))
    }

    override fun getCPSProductList(
        source: String?,
        keyword: String?,
        cat_id: String?,
        material_id: Int?,
        page: Int,
        page_size: Int
    ) {
        // The nullable filters go to Mode unchanged, so null stays null rather than becoming a
        // default; the page numbers are passed as given.
        addDisposable(Mode.getCPSProductList(source, keyword, cat_id, material_id, page, page_size, object : RxCallBackProgressAdapter<List<CPSProductList>>(mRootView!!) {
            override fun onSuccess(data: List<CPSProductList>) {
                mRootView!!.getCPSProductListCallback(data)
            }
        }))
    }

    override fun isPDDBind() {
        // This call and getPDDBindingURL send no item id, so their result does not depend on the
        // current product.
        addDisposable(Mode.isPDDBind(object : RxCallBackProgressAdapter<PDDBind>(mRootView!!) {
            override fun onSuccess(data: PDDBind) {
                mRootView!!.isPDDBindCallBack(data)
            }
        }))
    }

    override fun getPDDBindingURL() {
        addDisposable(Mode.getPDDBindingURL(object : RxCallBackProgressAdapter<PDDBindingURL>(mRootView!!) {
            override fun onSuccess(data: PDDBindingURL) {
                mRootView!!.getPDDBindingURLBack(data)
            }
        }))
    }

    override fun getUser(isShow: Boolean) {
        // Only this method passes a second argument to the adapter. Every other request uses the
        // adapter's single-argument form.
        addDisposable(Mode.getUser(object : RxCallBackProgressAdapter<UserInfo>(mRootView!!, isShow) {
            override fun onSuccess(data: UserInfo) {
                mRootView!!.getUserCallback(data)
            }
        }))
    }
}
