/*
 * Debug and error logging under one fixed tag, with a String-receiver form for debug messages.
 */
package com.ixsavo.resource.log.extend

import android.util.Log

private const val TAG = "duoshenggou"

fun logD(msg: String) {
    Log.d(TAG, msg)
}

fun logE(msg: String) {
    Log.e(TAG, msg)
}

/**
 * "...".logD() 的写法
 */
@JvmName("logDString")
fun String.logD() = logD(this)
