package com.ixsavo.duoshenggou.listener

import com.ixsavo.duoshenggou.mvp.MyBaseView
import com.ixsavo.resource.net.RxCallBackAdapter

/**
 * Request callback for screens: with isShow the view's loading dialog is shown while the request
 * runs; errors are shown to the user through showMessage.
 */
abstract class RxCallBackProgressAdapter<T>(
    private val view: MyBaseView,
    private val isShow: Boolean = true
) : RxCallBackAdapter<T>() {

    override fun onStart() {
        if (isShow) view.showLoading()
    }

    abstract override fun onSuccess(data: T)

    /**
     * Overrides the adapter's no-op, so every failure reaches the user as a message, including
     * NOT_LOGIN.
     */
    override fun onError(code: Int, msg: String) {
        view.showMessage(msg)
    }

    /**
     * RxNetHandle also calls onComplete after errors, so a dialog opened in onStart closes on
     * failure too.
     */
    override fun onComplete() {
        if (isShow) view.dismissLoading()
    }
}
