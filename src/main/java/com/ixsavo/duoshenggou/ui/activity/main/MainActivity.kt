/*
 * Hosts the main screen's four bottom tabs: home, task center, certificate and my. Each tab has
 * one fragment in fl_fragment, and a switch hides the current fragment and then adds or shows the
 * target by its tag. currentFragment and currentSelection together track the visible tab, and each
 * tab click checks currentSelection first, so tapping the tab already shown does nothing. After
 * start() asks MainPresent for settings, getSettingCallback stores them in Preference and runs the
 * version check, which may open NewVersionDialog. Back presses and activity results are offered to
 * CertificateFragment first.
 */
package com.ixsavo.duoshenggou.ui.activity.main

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.bean.AppBean
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.mvp.PermissionRequestActivity
import com.ixsavo.duoshenggou.ui.dialog.NewVersionDialog
import com.ixsavo.duoshenggou.ui.fragment.certificate.CertificateFragment
import com.ixsavo.duoshenggou.ui.fragment.home.HomeFragment
import com.ixsavo.duoshenggou.ui.fragment.my.MyFragment
import com.ixsavo.duoshenggou.ui.fragment.task.TaskCenterFragment
import com.ixsavo.resource.log.extend.logE
import com.ixsavo.resource.net.response.SettingResponse
import com.ixsavo.resource.util.prefence.Preference

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseMvpActivity<MainContract.View, MainPresent>(), MainContract.View {

    //切换fragment
    private var mFragmentManager: FragmentManager? = null
    // The fragment now shown. switchContent hides it, so it must be reassigned after every switch.
    private var currentFragment: Fragment? = null

    //首页
    private var homeFragment: HomeFragment? = null

    //任务中心
    private var taskCenterFragment: TaskCenterFragment? = null

    // 证书
    private var certificateFragment: CertificateFragment? = null

    //我的
    private var myFragment: MyFragment? = null

    //当前选中首页、任务中心、证书还是我的
    private var currentSelection: Int = 0

    override fun layoutId(): Int = R.layout.activity_main

    // All four tab fragments are created up front. initView and the click handlers dereference
    // them with !!, so they must exist before initView runs.
    override fun initData() {
        certificateFragment = CertificateFragment()
        homeFragment = HomeFragment()
        myFragment = MyFragment()
        taskCenterFragment = TaskCenterFragment()
    }

    override fun attachPresenter(): MainPresent = MainPresent()

    override fun initView() {
        hideTitleBar()
        mFragmentManager = supportFragmentManager
        // Home is added under the tag "home", so goHomePage later finds it by that tag and shows
        // it instead of adding a second copy.
        replaceFragment(homeFragment!!, "home")
        currentFragment = homeFragment

        eventClick(ll_home) {
            goHomePage()
        } //首页
        eventClick(ll_task_center) {
            // currentSelection is 0 for home, 1 for task center, 2 for certificate and 3 for my.
            // checkView takes that value plus one, so the task tab passes 2.
            if (currentSelection == 1) return@eventClick
            checkView(2)
            switchContent(currentFragment!!, taskCenterFragment!!, "taskCenter")
            currentFragment = taskCenterFragment
            currentSelection = 1
        } //任务中心
        eventClick(ll_certificate) {
            // The login check runs before the selection check. A false result from
            // isLoginToActivity leaves the tab unchanged, even when certificate is already
            // selected.
            if (!isLoginToActivity()) return@eventClick
            if (currentSelection == 2) return@eventClick
            checkView(3)
            switchContent(currentFragment!!, certificateFragment!!, "certificate")
            currentFragment = certificateFragment
            currentSelection = 2
        } //证书
        eventClick(ll_my) {
            if (currentSelection == 3) return@eventClick
            checkView(4)
            switchContent(currentFragment!!, myFragment!!, "my")
            currentFragment = myFragment
            currentSelection = 3
        } //我的
        // getSetting in MainPresent dereferences the attached view, so this must happen before
        // start() triggers it.
        presenter?.attachView(this)
        // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, or one week, and it fits in Int. The prompt
        // runs when the stored time is 0 or when more than a week has passed. The time is saved
        // before the request, so the next prompt waits a week whatever the user answers.
        if (Preference.showPermissionTime == 0L || System.currentTimeMillis() - Preference.showPermissionTime > 7 * 24 * 60 * 60 * 1000) {
            Preference.showPermissionTime = System.currentTimeMillis()
            requestPermission("APP需要获取您手机的定位信息和手机状态（包括手机号码、IMEI、IMSI权限等），以便推送更适合您的商品信息",
                object : PermissionRequestActivity.CallBack {
                    override fun hasPermission() {
                    }

                    override fun lossPermission() {
                    }
                }, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    override fun start() {
        // The response arrives in getSettingCallback.
        presenter?.getSetting()
    }

    // Returns early when home is already shown, so tapping the home tab while on it changes
    // nothing.
    fun goHomePage() {
        if (currentSelection == 0) {
            return
        }
        checkView(1)
        switchContent(currentFragment!!, homeFragment!!, "home")
        currentFragment = homeFragment
        currentSelection = 0
    }

    // Same as goHomePage but also passes a task count; when home is already selected the count is
    // not set.
    fun goHomePage(taskCount:Int) {
        if (currentSelection == 0) {
            return
        }
        checkView(1)
        switchContent(currentFragment!!, homeFragment!!, "home")
        homeFragment?.taskCount = taskCount
        currentFragment = homeFragment
        currentSelection = 0
    }

    // Time of the last back press that showed the exit hint. It starts at 0, so the first back
    // press always shows the hint.
    private var mExitTime: Long = 0
    // Back is first offered to CertificateFragment.onBack(). If that does not consume it, a second
    // press within 2000 ms finishes the activity. For example, a press at t shows the hint and
    // sets mExitTime to t; a press at t+1500 exits, but one at t+2500 shows the hint again. Back
    // always returns true here, so super never handles it.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (certificateFragment?.onBack() == true) {
                return true
            }
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showMessage("再按一次退出程序")
                mExitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Returns true only when both storage permissions are already granted. Otherwise it starts the
    // request and returns false at once, so callers must try again after the user answers.
    fun checkPer(): Boolean {
        return if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            true
        } else {
            requestPermission("从相册中保存和读取图片，APP需要获取手机外部存储权限", object : PermissionRequestActivity.CallBack {
                override fun hasPermission() {
                }

                override fun lossPermission() {
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            false
        }
    }

    /**
     * 选择底部说选择的
     */
    private fun checkView(check: Int) {
        // Each branch resets all four tabs and then highlights one. A value outside 1 to 4 changes
        // nothing, not even the reset.
        when (check) {
            1 -> {
                resetAllView()
                iv_home.setImageResource(R.mipmap.ic_home_check)
                tv_home.setTextColor(ContextCompat.getColor(getContext(), R.color.colorCheckText))
            }
            2 -> {
                resetAllView()
                iv_task_center.setImageResource(R.mipmap.ic_task_center_check)
                tv_task_center.setTextColor(ContextCompat.getColor(getContext(), R.color.colorCheckText))
            }
            3 -> {
                resetAllView()
                iv_certificate.setImageResource(R.mipmap.ic_certificate_check)
                tv_certificate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorCheckText))
            }
            4 -> {
                resetAllView()
                iv_my.setImageResource(R.mipmap.ic_my_check)
                tv_my.setTextColor(ContextCompat.getColor(getContext(), R.color.colorCheckText))
            }
        }
    }

    /**
     * 重置所有文本的选中状态
     */
    private fun resetAllView() {
        iv_home.setImageResource(R.mipmap.ic_home_uncheck)
        tv_home.setTextColor(ContextCompat.getColor(getContext(), R.color.colorUncheckText))
        iv_task_center.setImageResource(R.mipmap.ic_task_center_uncheck)
        tv_task_center.setTextColor(ContextCompat.getColor(getContext(), R.color.colorUncheckText))
        iv_certificate.setImageResource(R.mipmap.ic_certificate_uncheck)
        tv_certificate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorUncheckText))
        iv_my.setImageResource(R.mipmap.ic_my_uncheck)
        tv_my.setTextColor(ContextCompat.getColor(getContext(), R.color.colorUncheckText))
    }

    // The tag decides between add and show. A fragment not yet registered under tag is added to
    // fl_fragment, and an existing one is shown. from is hidden either way, so no fragment is
    // destroyed. commitAllowingStateLoss lets the switch run even after the activity state was
    // saved.
    private fun switchContent(from: Fragment, to: Fragment, tag: String) {
        val transaction = mFragmentManager!!.beginTransaction()
        if (mFragmentManager!!.findFragmentByTag(tag) == null) {
            transaction.hide(from).add(R.id.fl_fragment, to, tag).commitAllowingStateLoss()
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss()
        }
    }

    // Called only once, at startup, to put home into fl_fragment. The tag it registers is what
    // switchContent later looks up.
    private fun replaceFragment(fragment: Fragment, tag: String) {
        mFragmentManager!!.beginTransaction()
                .replace(R.id.fl_fragment, fragment, tag)
                .commit()
    }

    private var downloadUrl: String? = null
    // Copies the server settings into Preference and runs the version check with the reported
    // Android version and download URL.
    override fun getSettingCallback(settingResponse: SettingResponse) {
        Preference.certify_charge = settingResponse.certify_charge
        Preference.user_agreement_url = settingResponse.user_agreement_url
        Preference.privacy_policy_url = settingResponse.privacy_policy_url
        checkUpdate(settingResponse.android_version, settingResponse.android_download_url)
        Preference.contact_time = settingResponse.contact_time
        Preference.contact_mobile = settingResponse.contact_mobile
        Preference.contact_qq = settingResponse.contact_qq
        Preference.contact_wechat = settingResponse.contact_wechat
        Preference.contact_address = settingResponse.contact_address
        Preference.contact_email = settingResponse.contact_email
        // Each of these three reads falls back to 0 if it throws, so one failing field does not
        // stop the others from being stored.
        try {
            Preference.videoType = settingResponse.videoType
        } catch (e: Exception) {
            Preference.videoType = 0
        }
        try {
            Preference.videoVisible = settingResponse.videoVisible
        } catch (e: Exception) {
            Preference.videoVisible = 0
        }
        try {
            Preference.adv_open = settingResponse.ad_switch
        } catch (e: Exception) {
            Preference.adv_open = 0
        }
    }

    /**
     * 检查更新
     */
    private fun checkUpdate(versionName: String, downloadUrl: String?) {
        //检查更新
        try {
            // Versions are compared part by part as integers, so "1.2.10" is older than "1.3.0"
            // and a missing part counts as 0; non-numeric text is caught below.
            val server = versionName.split(".").map { Integer.parseInt(it) }
            // A null from getVersionName()!! or a non-numeric part throws here. The catch below
            // turns that into a log line, and no dialog is shown.
            val local = getVersionName()!!.split(".").map { Integer.parseInt(it) }
            // Pairs the parts index by index. For example, server "2.0" against local "2.0.0"
            // gives diffs [0, 0, 0].
            val diff = (0 until maxOf(server.size, local.size)).map { server.getOrElse(it) { 0 } - local.getOrElse(it) { 0 } }
            // Only the first non-zero diff counts. When there is none, as for equal versions, the
            // result defaults to 0 and no dialog is shown.
            if ((diff.firstOrNull { it != 0 } ?: 0) > 0) {
                //显示提示框
                initNewVersionDialog()
                // Assigns the field, which the parameter of the same name shadows. The dialog's
                // confirm click reads this field.
                this.downloadUrl = downloadUrl
                // Once AppBean.isShowNewVersion is set, the dialog is not shown again, but the
                // download URL is still refreshed.
                if (!AppBean.isShowNewVersion) {
                    AppBean.isShowNewVersion = true
                    newVersionDialog?.setNewVersion(versionName)
                    newVersionDialog?.show()
                }
            }
        } catch (e: Exception) {
            logE("检查更新异常信息$e")
        }
    }

    /**
     * 获取版本号名称
     *
     * @return 当前应用的版本号
     */
    @Throws(Exception::class)
    private fun getVersionName(): String? {
        // getPackageInfo throws if the package cannot be found, and versionName may be null.
        // checkUpdate's !! turns a null into an exception, which is caught there.
        val manager = packageManager
        val info = manager.getPackageInfo(packageName, 0)
        return info.versionName
    }

    private var newVersionDialog: NewVersionDialog? = null

    // Builds the dialog once and reuses it afterwards. The confirm click opens the latest
    // downloadUrl in an ACTION_VIEW activity and does nothing when it is null. Any exception from
    // parsing or starting it is logged.
    private fun initNewVersionDialog() {
        if (newVersionDialog != null) {
            return
        }
        newVersionDialog = NewVersionDialog(this)
        newVersionDialog?.setConfirmTipDialogClick( object :NewVersionDialog.ConfirmTipDialogClick{
            override fun confirmTipDialogClick() {
                try {
                    if (downloadUrl != null) {
                        val uri = Uri.parse(downloadUrl)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    logE("调用系统浏览器：$e")
                }

            }
        })
    }

    // Results are always forwarded to CertificateFragment, whichever tab is shown.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        certificateFragment?.onResult(requestCode, resultCode, data)
    }

}
