/*
 * showProgressDialog replaces the single dialog held in the field, and dismiss closes it and
 * forgets it, so the two calls pair up.
 */
package com.ixsavo.resource.manager

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context

/**
 * 全局唯一的加载框：再次 show 时先关掉前一个，dismiss 关掉当前这个。
 */
@Suppress("DEPRECATION")
object DialogManager {

    private var progressDialog: ProgressDialog? = null

    fun showProgressDialog(context: Context?, msg: String) {
        // A null or finishing Activity context returns before dismiss, so any earlier dialog stays
        // open.
        if (context == null || (context is Activity && context.isFinishing)) return
        dismiss()
        progressDialog = ProgressDialog(context).apply {
            setMessage(msg)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun dismiss() {
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        // Clearing the field makes a second dismiss do nothing.
        progressDialog = null
    }
}
