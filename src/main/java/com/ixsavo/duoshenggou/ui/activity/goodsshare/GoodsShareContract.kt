/*
 * Declares empty Presenter and View interfaces, and the View adds nothing to MyBaseView.
 */
package com.ixsavo.duoshenggou.ui.activity.goodsshare

import com.ixsavo.duoshenggou.mvp.MyBaseView

interface GoodsShareContract {

    interface Presenter {

    }

    interface View : MyBaseView {

    }
}
