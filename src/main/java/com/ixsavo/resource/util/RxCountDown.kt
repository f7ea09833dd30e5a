/*
 * interval fires its first tick at once, take stops after count + 1 ticks, and map turns tick n
 * into count - n, so 3 gives 3, 2, 1, 0. A negative time emits only 0.
 */
package com.ixsavo.resource.util

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * 倒计时：每秒在主线程发出剩余秒数 time, time-1, ..., 0，发完 0 即完成。
 */
object RxCountDown {
    fun countdown(time: Int): Observable<Int> {
        val count = if (time < 0) 0 else time
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(count + 1L)
            .map { count - it.toInt() }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
