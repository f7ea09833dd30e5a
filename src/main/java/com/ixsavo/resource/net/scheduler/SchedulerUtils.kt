/*
 * Transformer for compose. Upstream work runs on the io scheduler and downstream callbacks run on
 * the Android main thread.
 */
package com.ixsavo.resource.net.scheduler

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

object SchedulerUtils {
    /**
     * 在 io 线程订阅，在主线程接收结果
     */
    fun <T> ioToMain(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
