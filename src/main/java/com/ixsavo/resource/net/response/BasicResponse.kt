package com.ixsavo.resource.net.response

/**
 * Envelope of every reply: code is SUCCESS when data holds the payload; otherwise msg says why.
 * NOT_LOGIN means the token is missing or no longer valid.
 */
class BasicResponse<T>(
    var code: Int,
    var msg: String?,
    var data: T?
) {
    companion object {
        const val SUCCESS = 200
        /**
         * This equals HTTP 401, so RxNetHandle checks it against both the envelope code and the
         * HTTP status.
         */
        const val NOT_LOGIN = 401
    }
}
