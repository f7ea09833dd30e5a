/*
 * Loads banner images and CPS product lists by passing each request and its filters to Mode with a
 * callback bound to the attached view, registering every returned subscription through
 * addDisposable. Successful results go straight to the matching view callback, and a failed
 * product load also calls listFailCallback.
 */
package com.ixsavo.duoshenggou.ui.activity.source

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.HomeImageInfo

class SourcePresent : BasePresenter<SourceContract.View>(),
    SourceContract.Presenter {
    /**
     * mRootView must be non-null both when this is called and when the result arrives, since each
     * !! throws a NullPointerException otherwise.
     */
    override fun getBannerList(page_name: String?) {
        addDisposable(Mode.getBannerList(page_name,
            object : RxCallBackProgressAdapter<List<HomeImageInfo>>(mRootView!!) {
                override fun onSuccess(data: List<HomeImageInfo>) {
                    mRootView!!.getBannerListCallback(data)
                }
            })
        )
    }

    override fun getCPSProductList(
        source: String?,
        keyword: String?,
        cat_id: String?,
        material_id: Int?,
        page: Int,
        page_size: Int
    ) {
        addDisposable(
            Mode.getCPSProductList(
                source, keyword, cat_id, material_id, page, page_size,
                object :
                    RxCallBackProgressAdapter<List<CPSProductList>>(
                        mRootView!!
                    ) {
                    override fun onSuccess(data: List<CPSProductList>) {
                        mRootView!!.getCPSProductListCallback(data)
                    }

                    // Keeps the adapter's default error handling, then lets the view react to the
                    // failed product-list load.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mRootView!!.listFailCallback()
                    }
                })
        )
    }


}
