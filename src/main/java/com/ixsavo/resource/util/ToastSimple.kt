/*
 * Shows one toast at a time from the application context; when that context is null, nothing
 * happens.
 */
package com.ixsavo.resource.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.ixsavo.resource.RootApplication

/**
 * 简单提示：在应用上下文上弹 Toast，显示约 seconds 秒（系统上限 3.5 秒），新提示替换旧提示。
 */
object ToastSimple {
    private var toast: Toast? = null
    private val handler = Handler(Looper.getMainLooper())

    fun show(msg: String, seconds: Double) {
        val context = RootApplication.getApplication() ?: return
        toast?.cancel()
        handler.removeCallbacksAndMessages(null)
        // Over 2.0 seconds picks the long duration, e.g. 3.0 gives LENGTH_LONG and 1.5 gives
        // LENGTH_SHORT; the delayed cancel below then trims it to the requested time.
        val t = Toast.makeText(context, msg, if (seconds > 2.0) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        toast = t
        t.show()
        handler.postDelayed({ t.cancel() }, (seconds * 1000).toLong())
    }
}
