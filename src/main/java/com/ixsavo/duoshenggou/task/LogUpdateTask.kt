/*
 * Sends a log record through Mode.log. It fills in the user's mobile from Preference, the app's
 * version name from the package manager, the OS release, the fixed device type "android" and the
 * current time in whole seconds.
 */
package com.ixsavo.duoshenggou.task

import android.content.pm.PackageInfo
import android.os.Build
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.mvp.Mode
import com.ixsavo.resource.net.RxCallBack
import com.ixsavo.resource.util.prefence.Preference

object LogUpdateTask {
    fun doTask(moduleName: String, status: Int, msg: String, callBack: RxCallBack<in Boolean>?) {
        val packageManager = HostApplication.getApplication()!!.packageManager
        val packageInfo: PackageInfo =
            packageManager.getPackageInfo(HostApplication.getApplication()!!.packageName, 0)
        // A null versionName is sent as an empty string. Integer division turns milliseconds into
        // seconds, e.g. 1234567 becomes 1234.
        doTask(
            Preference.mobile,
            moduleName,
            status,
            packageInfo.versionName ?: "",
            Build.VERSION.RELEASE,
            "android",
            msg,
            System.currentTimeMillis() / 1000,
            callBack
        )
    }

    private fun doTask(
        userName: String,
        moduleName: String,
        status: Int,
        versionName: String,
        version: String,
        deviceType: String,
        msg: String,
        time: Long,
        callBack: RxCallBack<in Boolean>?
    ) {
        // The private overload only reorders the arguments into Mode.log's order and turns status
        // into a string.
        Mode.log(userName, deviceType, version, versionName, moduleName, status.toString(), msg, time, callBack)
    }

}
