/*
 * Pairs the user-centre view, which receives PageUserCenter data, with a presenter that starts the
 * getUser request.
 */
package com.ixsavo.duoshenggou.ui.fragment.my

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.response.PageUserCenter

/**
 * @function : 我的界面用到的接口
 */
interface MyContract {

    interface View: MyBaseView {

        /**
         * 返回【用户中心】数据
         */
        fun getUserCallback(data: PageUserCenter)

    }

    interface Presenter {

        /**
         * 【用户中心】数据
         */
        fun getUser()

    }
}
