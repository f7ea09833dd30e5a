/*
 * Turns a view's clicks into a throttled stream. The first click in each one-second window reaches
 * consumer on the main thread, and later clicks in that window are dropped.
 */
package com.ixsavo.duoshenggou.extend

import android.view.View
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 防止重复点击，利用RxBinding：1000ms 内只响应一次
 */
fun View.eventClick(consumer: Consumer<Unit>): Disposable {
    // Disposing the returned Disposable stops delivery and releases consumer.
    return clicks()
        .throttleFirst(1000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(consumer)
}
