/*
 * Requests the home screen's banner, entry and recommended-product lists through Mode and hands
 * each result to the matching HomeContract.View callback. Each request is registered with
 * addDisposable, and each callback adapter is built on the current root view.
 */
package com.ixsavo.duoshenggou.ui.fragment.home

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.HomeImageInfo

class HomePresent : BasePresenter<HomeContract.View>(), HomeContract.Presenter {
    /**
     * 获取【轮播图】数据
     */
    override fun getBannerList() {
        // mRootView must be non-null both when this runs and when the response arrives, since both
        // reads use !! and throw otherwise.
        addDisposable(Mode.getBannerList(null, object : RxCallBackProgressAdapter<List<HomeImageInfo>>(mRootView!!) {
            override fun onSuccess(data: List<HomeImageInfo>) {
                mRootView!!.getBannerListCallback(data)
            }
        }))
    }

    /**
     * 获取【入口】数据
     */
    override fun getEntryList() {
        addDisposable(Mode.getEntryList(object : RxCallBackProgressAdapter<List<HomeImageInfo>>(mRootView!!) {
            override fun onSuccess(data: List<HomeImageInfo>) {
                mRootView!!.getEntryListCallback(data)
            }
        }))
    }

    /**
     * 获取【推荐商品】数据
     */
    override fun getCPSProductList(source: String?, keyword: String?, cat_id: String?, material_id: Int?, page: Int, page_size: Int) {
        addDisposable(Mode.getCPSProductList(source, keyword, cat_id, material_id, page, page_size, object : RxCallBackProgressAdapter<List<CPSProductList>>(mRootView!!) {
            override fun onSuccess(data: List<CPSProductList>) {
                mRootView!!.getCPSProductListCallback(data)
            }

            // Only the product list overrides the error path: the adapter's own handling runs
            // first, then the view is told the page failed.
            override fun onError(code: Int, msg: String) {
                super.onError(code, msg)
                mRootView!!.listFailCallback()
            }
        }))
    }
}
