package com.ixsavo.resource.net

/**
 * Result of one request, delivered on the main thread: onStart when it is sent, then either
 * onSuccess or onError, and onComplete last in both cases.
 */
interface RxCallBack<T> {
    fun onStart()
    /**
     * data is whatever the envelope carried and may be null, even though it is typed T.
     */
    fun onSuccess(data: T)
    fun onError(code: Int, msg: String)
    fun onComplete()
}
