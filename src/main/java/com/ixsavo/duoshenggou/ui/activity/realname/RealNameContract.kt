/*
 * Declares the view callbacks and presenter calls for the real-name flow: certification init,
 * start and result query, plus order creation and Alipay payment. Every View method has an empty
 * default body, so a screen overrides only the callbacks it uses; RealNameActivity overrides just
 * alipayAppCallback and alipayPayV2Callback. Presenter methods have no defaults.
 */
package com.ixsavo.duoshenggou.ui.activity.realname

import android.app.Activity

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.bean.PayResult
import com.ixsavo.resource.net.response.AlipayCertify
import com.ixsavo.resource.net.response.AlipayInfo

interface RealNameContract {

    interface View : MyBaseView {
        //初始化支付宝认证
        fun certifyInitCallback(alipayCertify: AlipayCertify) {}


        /*
         *    调起并开始支付宝认证
         */
        fun certifyStartServiceCallback(data: Map<String, String>) {}

        /*
         *   查询认证结果
         */
        fun certifyQueryCallback(data: Boolean) {} // 认证是否完成

        //初始化支付宝认证 完成
        fun certifyInitCallbackComplete() {}

        fun alipayAppCallback(alipayInfo: AlipayInfo) {}

        fun alipayPayV2Callback(payResult: PayResult) {}
    }

    interface Presenter {

        fun certifyInit(biz_code: String, return_url: String, realname: String, id_card: String)

        fun certifyStartService(alipayCertify: AlipayCertify, activity: Activity)

        fun certifyQuery(certify_id: String)

        fun alipayApp()

        /**
         * RealNameActivity passes order_info from alipayAppCallback here and receives the outcome
         * in alipayPayV2Callback.
         */
        fun alipayPayV2(orderInfo: String?, isShowPayLoading: Boolean, context: Activity)
    }
}
