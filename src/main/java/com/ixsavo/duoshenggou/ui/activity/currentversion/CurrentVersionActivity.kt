/*
 * Runs the about screen: it shows the installed app's version name and opens WebViewActivity for
 * the privacy policy or the user agreement when one of those rows is tapped. initView does all the
 * work, reading the version from the package manager and wiring both click handlers. Each handler
 * builds a Bundle with a title string and a URL read from Preference. The presenter is created
 * through attachPresenter but is given nothing to do, and start and initData are empty.
 */
package com.ixsavo.duoshenggou.ui.activity.currentversion

import android.os.Bundle
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_current_version.*

class CurrentVersionActivity : BaseMvpActivity<CurrentVersionContract.View, CurrentVersionPresent>(), CurrentVersionContract.View {
    override fun start() {

    }

    override fun initData() {
    }

    override fun initView() {
        setTitle(getString(R.string.about))
        setDeepStatusBar(true, this)

        val versionName = getVersionName()
        // versionName can be null, and in that case the text view keeps whatever text the layout
        // gave it.
        versionName?.let {
            tv_current_version_number.text = "当前版本：$it"
        }

        eventClick(ll_privacy_policy,Consumer {
            // Both rows pass the same two keys, "strTitle" and "webUrl", and differ only in the
            // title resource and the Preference URL.
            val bundle = Bundle()
            bundle.putString("strTitle", getString(R.string.privacy_policy))
            bundle.putString("webUrl", Preference.privacy_policy_url)
            startActivity(WebViewActivity::class.java,bundle)
        })
        eventClick(ll_user_agreement,Consumer {
            val bundle = Bundle()
            bundle.putString("strTitle", getString(R.string.user_agreement))
            bundle.putString("webUrl", Preference.user_agreement_url)
            startActivity(WebViewActivity::class.java,bundle)
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_current_version
    }

    override fun attachPresenter(): CurrentVersionPresent {
        return CurrentVersionPresent()
    }

    /**
     * 获取当前版本号
     */
    private fun getVersionName(): String? {
        // Reads the package info of this app's own package with flags 0, so only the basic fields
        // such as versionName are filled in.
        return packageManager.getPackageInfo(packageName, 0).versionName
    }
}
