/*
 * Discards any error passed to it; LoginActivity uses it as the error handler of its resend
 * countdown.
 */
package com.ixsavo.duoshenggou.ui.activity.login

import io.reactivex.rxjava3.functions.Consumer

internal object CountdownErrorConsumer : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {}
}
