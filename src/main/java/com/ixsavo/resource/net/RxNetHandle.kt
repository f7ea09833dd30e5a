package com.ixsavo.resource.net

import android.content.Intent
import com.ixsavo.resource.RootApplication
import com.ixsavo.resource.log.extend.logE
import com.ixsavo.resource.net.response.BasicResponse
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.HttpException

object RxNetHandle {

    /**
     * Subscribes to a request and reports it to callBack (which may be null): SUCCESS hands data
     * to onSuccess, any other code or a failed request goes to onError, and onComplete follows
     * either way. NOT_LOGIN (in the envelope or as HTTP status) also clears the token and opens
     * the login screen.
     */
    fun <T> handleObservable(observable: Observable<BasicResponse<T>>, callBack: RxCallBack<in T>?): Disposable {
        // onStart runs on the thread that calls this method. Call it from the main thread when
        // onStart touches views.
        return observable
            .doOnSubscribe { callBack?.onStart() }
            .subscribe({ response ->
                when (response.code) {
                    BasicResponse.SUCCESS -> {
                        // This cast is unchecked, so null data still reaches onSuccess as null.
                        @Suppress("UNCHECKED_CAST")
                        callBack?.onSuccess(response.data as T)
                    }
                    BasicResponse.NOT_LOGIN -> {
                        // The token is cleared before onError runs, so callbacks already see the
                        // logged-out state.
                        toLogin()
                        callBack?.onError(response.code, response.msg ?: "请先登录")
                    }
                    else -> callBack?.onError(response.code, response.msg ?: "请求失败")
                }
            }, { e ->
                logE("请求失败：$e")
                // Anything that is not an HTTP error, such as no network or a parse failure, is
                // reported as code -1.
                val code = if (e is HttpException) e.code() else -1
                if (code == BasicResponse.NOT_LOGIN) {
                    toLogin()
                    callBack?.onError(code, "请先登录")
                } else {
                    callBack?.onError(code, "网络异常，请稍后重试")
                }
                // RxJava sends no completion after an error, so onComplete is called here by hand.
                callBack?.onComplete()
            }, {
                callBack?.onComplete()
            })
    }

    /**
     * 登录失效：清除 token 并打开登录页
     */
    private fun toLogin() {
        // Cleared first, so later requests carry no Authorization header even if the login screen
        // cannot open.
        Preference.api_token = ""
        val application = RootApplication.getApplication() ?: return
        val intent = Intent(application, application.getActivityImpl("LoginActivity"))
        // NEW_TASK is needed to start an Activity from an application Context. REORDER_TO_FRONT
        // brings an existing login screen forward instead of stacking another.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        application.startActivity(intent)
    }
}
