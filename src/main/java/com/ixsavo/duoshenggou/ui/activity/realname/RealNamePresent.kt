/*
 * Presenter that runs Alipay payment and real-name certification on behalf of a RealNameContract
 * view. Server requests go through Mode with progress adapters, and their results are passed on to
 * matching view callbacks. Calls into the Alipay SDKs are wrapped in Observables, composed with
 * SchedulerUtils.ioToMain, and their results handed to the view. Every subscription is registered
 * with addDisposable, and the AlipayCertify that certifyInit passes to the view is what
 * certifyStartService takes as input.
 */
package com.ixsavo.duoshenggou.ui.activity.realname

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback
import com.alipay.sdk.app.PayTask
import com.ixsavo.duoshenggou.listener.RxCallBackProgressAdapter
import com.ixsavo.duoshenggou.mvp.BasePresenter
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.bean.PayResult
import com.ixsavo.resource.log.extend.logE
import com.ixsavo.resource.net.response.AlipayCertify
import com.ixsavo.resource.net.response.AlipayInfo
import com.ixsavo.resource.net.scheduler.SchedulerUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe

class RealNamePresent: BasePresenter<RealNameContract.View>(), RealNameContract.Presenter{

    override fun alipayApp() {
        // mRootView!! throws if no view is attached when this runs, both here and inside each
        // callback.
        addDisposable(Mode.alipayApp(object : RxCallBackProgressAdapter<AlipayInfo>(mRootView!!){
            override fun onSuccess(data: AlipayInfo) {
                mRootView!!.alipayAppCallback(data)
            }

        }))
    }

    override fun alipayPayV2(orderInfo: String?, isShowPayLoading: Boolean, context: Activity) {
        val disposable = Observable.create(ObservableOnSubscribe<PayResult> { emitter ->
            val alipay = PayTask(context)
            // payV2 waits until the Alipay payment flow returns, so it is run inside the
            // Observable instead of directly on the caller's thread.
            val result: MutableMap<String, String> = alipay.payV2(orderInfo, isShowPayLoading)
            // Only one value is emitted and the stream is never completed, so the subscription
            // ends only when it is disposed.
            emitter.onNext(PayResult(result))
        }
        ).compose(
            SchedulerUtils.ioToMain()
        ).subscribe { response ->
            if (response != null) {
                mRootView!!.alipayPayV2Callback(response)
            }
        }

        addDisposable(disposable)
    }

    override fun certifyInit(biz_code: String, return_url: String, realname: String, id_card: String) {
        addDisposable(Mode.certifyInit(biz_code, return_url, realname, id_card, object : RxCallBackProgressAdapter<AlipayCertify>(mRootView!!, true) {
            override fun onSuccess(data: AlipayCertify) {
                mRootView!!.certifyInitCallback(data)
            }

            // super.onComplete() runs first so the adapter finishes its own completion handling
            // before the view is notified.
            override fun onComplete() {
                super.onComplete()
                mRootView!!.certifyInitCallbackComplete()
            }
        }))
    }

    override fun certifyQuery(certify_id: String) {
        addDisposable(Mode.certifyQuery(certify_id, object : RxCallBackProgressAdapter<Boolean>(mRootView!!){
            override fun onSuccess(data: Boolean) {
                mRootView!!.certifyQueryCallback(data)
            }
        }))
    }

    override fun certifyStartService(alipayCertify: AlipayCertify, activity: Activity) {
        val disposable = Observable.create (ObservableOnSubscribe<MutableMap<String, String>> { emitter ->
            val startParam = JSONObject()
            // These three keys and their values are read from the AlipayCertify that certifyInit
            // returned.
            startParam["url"] = alipayCertify.certify_url
            startParam["certifyId"] = alipayCertify.certify_id
            startParam["bizCode"] = alipayCertify.biz_code
            logE("bizCode ${alipayCertify.biz_code}")
            // The SDK reports its result through the callback, so the emission happens whenever
            // onResponse fires, not when this block returns.
            ServiceFactory.build().startService(activity,
                startParam,
                object : ICallback{
                    override fun onResponse(response: MutableMap<String, String>?) {
                        // RxJava rejects null in onNext, so a null map is emitted as an empty
                        // one, which the view reports as a failed certification.
                        emitter.onNext(response ?: mutableMapOf())
                    }

                })
        }).compose(SchedulerUtils.ioToMain()).subscribe { response ->
            if (response != null) {
                // The view receives the SDK's result map unchanged and decides whether
                // certification succeeded.
                mRootView!!.certifyStartServiceCallback(response)
            }
        }

        addDisposable(disposable)
    }
}
