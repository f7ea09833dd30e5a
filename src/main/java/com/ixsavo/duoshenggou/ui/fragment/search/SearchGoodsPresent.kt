/*
 * Sends search requests to Mode.getCPSProductList and registers each subscription through
 * addDisposable. A successful list goes to getCPSProductListCallback. An error goes to
 * listFailCallback after the adapter's own handling. mRootView!! requires an attached view when a
 * request starts and when its result arrives.
 */
package com.ixsavo.duoshenggou.ui.fragment.search

import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.response.CPSProductList

//搜索商品
class SearchGoodsPresent : BasePresenter<SearchGoodsContract.View>(), SearchGoodsContract.Presenter {

    override fun getCPSProductList(source: String?, keyword: String?, cat_id: String?, material_id: Int?, page: Int, page_size: Int) {
        addDisposable(
            Mode.getCPSProductList(
                source, keyword, cat_id, material_id, page, page_size,
                object : RxCallBackProgressAdapter<List<CPSProductList>>(mRootView!!) {
                    override fun onSuccess(data: List<CPSProductList>) {
                        mRootView!!.getCPSProductListCallback(data)
                    }

                    // The base handling runs first, and only then is the view told to take its
                    // page back.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        mRootView!!.listFailCallback()
                    }
                })
        )
    }
}
