package com.ixsavo.resource.net

/**
 * RxCallBack whose members do nothing; override only what is needed.
 */
open class RxCallBackAdapter<T> : RxCallBack<T> {
    override fun onStart() {}
    /**
     * Unless overridden, results and errors are dropped silently.
     */
    override fun onSuccess(data: T) {}
    override fun onError(code: Int, msg: String) {}
    override fun onComplete() {}
}
