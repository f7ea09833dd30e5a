/*
 * Wraps runtime permission requests. requestPermission first checks whether every requested
 * permission is granted. If so, it calls hasPermission at once; otherwise it shows an explanation
 * dialog whose confirm button starts the system request. The system's answer arrives in
 * onRequestPermissionsResult, which either reports the outcome or, when a denial can no longer be
 * asked again, shows a second dialog leading to the app's settings page. mCallBack and
 * mPermissionDes are overwritten on each call, so only the latest request's callback hears the
 * result.
 */
package com.ixsavo.duoshenggou.mvp

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

/**
 * 申请运行时权限的基类：申请前先弹出权限说明，被永久拒绝时引导用户去设置界面
 */
abstract class PermissionRequestActivity : AppCompatActivity() {

    interface CallBack {
        /**
         * 当用户同意权限后调用此方法
         */
        fun hasPermission()

        /**
         * 当用户拒绝权限后调用此方法
         * 备注：Android6.0以下的不会有当用户拒绝权限的选项，系统会默认同意，所以不用考虑6.0以下的兼容
         */
        fun lossPermission()
    }

    private var mCallBack: CallBack? = null
    private var mPermissionDes: String? = null
    private val PERMISSION_REQUEST_CODE = 1008

    /**
     * Both dialogs and the result handler read the stored fields, so they are set before anything
     * else. A null callback only works on the already-granted path, because the dialog buttons
     * dereference it with !!.
     */
    fun requestPermission(permissionDes: String?, callBack: CallBack?, vararg permissions : String) {
        mCallBack = callBack
        mPermissionDes = permissionDes

        if (checkPermission(*permissions)) {
            mCallBack?.hasPermission()
        } else {
            showDialogPromptBefore(*permissions)
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true without checking.
     * An empty permission list also yields true.
     */
    fun checkPermission(vararg permissions : String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermissions(*permissions)
        }
        return true
    }

    private fun checkSelfPermissions(vararg permissions: String): Boolean {
        for (perm in permissions) {
            val res = ActivityCompat.checkSelfPermission(this, perm)
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        var isDenied = false
        // Only the first denied entry decides the outcome, because the loop breaks after it. For
        // example, results [GRANTED, DENIED, DENIED] examine only the second permission and
        // produce one loss callback or one settings dialog.
        for ((index, i) in grantResults.withIndex()) {
            if (i == PackageManager.PERMISSION_DENIED) {
                isDenied = true
                val denyPermission = permissions[index]
                // shouldShowRequestPermissionRationale returns false once the user chose not to be
                // asked again, and then only the settings page can grant the permission.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, denyPermission)) {
                    showDialogPrompt()
                } else {
                    // 单纯的权限拒绝回调（未勾选禁止选项）
                    mCallBack?.lossPermission()
                }
                break
            }
        }
        // An empty grantResults array, which happens when the request is interrupted, is
        // reported as neither granted nor denied.
        if (!isDenied && grantResults.isNotEmpty()) {
            // 权限通过回调
            mCallBack?.hasPermission()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showDialogPromptBefore(vararg permissions: String) {
        AlertDialog.Builder(this)
            .setTitle("权限申请")
            .setMessage(mPermissionDes)
            .setCancelable(false)
            .setPositiveButton("立即申请") { _, _->
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
            }
            .setNegativeButton("取消") { _, _ ->
                mCallBack!!.lossPermission()
            }
            .show()
    }

    /**
     * The settings button reports lossPermission right after opening settings, since nothing in
     * this class observes a change made there.
     */
    private fun showDialogPrompt() {
        AlertDialog.Builder(this)
            .setTitle("权限申请")
            .setMessage(mPermissionDes)
            .setCancelable(false)
            .setPositiveButton("去设置") { _, _->
                getAppSetting()
                mCallBack!!.lossPermission()
            }
            .setNegativeButton("取消") { _, _ ->
                mCallBack!!.lossPermission()
            }
            .show()
    }

    /**
     * 进入应用详情设置界面
     */
    private fun getAppSetting(): Intent {
        val localIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        localIntent.data = Uri.fromParts("package", packageName, null)
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(localIntent)
        return localIntent
    }
}
