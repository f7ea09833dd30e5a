package com.ixsavo.duoshenggou.ui.activity.goodsshare

import com.ixsavo.duoshenggou.mvp.BasePresenter

/**
 * 商品分享
 */
class GoodsSharePresent: BasePresenter<GoodsShareContract.View>(), GoodsShareContract.Presenter {
}
