/*
 * Shows the launch screen and decides when to move to MainActivity. On first run it asks the
 * presenter for settings and shows a privacy-agreement dialog. Once Preference.isAgree is set, it
 * either loads an open-screen ad into the splash container or just waits a fixed delay. Ad error,
 * timeout, skip, countdown end and a loaded ad that cannot be shown each post the same delayed
 * move to MainActivity on the shared handler. The click-eye listener and the SplashClickEyeManager
 * singleton share the loaded ad and its views for the click-eye animation.
 */
package com.ixsavo.duoshenggou.ui.activity.splash

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.config.TTAdManagerHolder
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.duoshenggou.ui.dialog.AgreementDialog
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.net.response.SettingResponse
import com.ixsavo.resource.net.response.UserInfo
import com.ixsavo.resource.util.SplashClickEyeManager
import com.ixsavo.resource.util.prefence.Preference
import java.lang.ref.SoftReference

class SplashActivity: BaseMvpActivity<SplashContract.View,SplashPresent>(),SplashContract.View{


    private var mTTAdNative: TTAdNative? = null
    /**
     * Set when the ad fetch starts; every wait calculation subtracts it from the current time.
     * Example: an error arriving 500 ms after the fetch gives 500 ≤ 2000, so the full 2000 ms wait
     * is posted.
     */
    internal var fetchSplashADTime: Long = 0

    /**
     * Passed as the third argument of loadSplashAd, in milliseconds.
     */
    private  val   AD_TIME_OUT =3000

    private var mSplashClickEyeManager: SplashClickEyeManager? = null
    private var mSplashClickEyeListener: SplashClickEyeListener? = null
    private var splashADListener: TTAdNative.SplashAdListener? = null
    internal var mSplashAd: TTSplashAd? = null
    private var agreementDialog: AgreementDialog? = null
    /**
     * Milliseconds. Used both as the delay when ads are off and as the elapsed-time threshold that
     * decides between leaving at once and waiting this long again.
     */
    internal val minSplashTimeWhenNoAD=2000
    private var millisUntilFinished:Int = 0
    // Runs the delayed moves to MainActivity; whatever is still waiting is dropped at destroy.
    private val handler = Handler(Looper.getMainLooper())


    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Attaching the view here lets the presenter's getSetting and getUser results reach the
     * callbacks below.
     */
    override fun initData() {
        presenter?.attachView(this)
    }

    override fun initView() {
        hideTitleBar()
        // Without agreement, nothing navigates from here; the flow continues only when the
        // dialog's agree button calls initView again.
        if(!Preference.isAgree){
            //如果没有同意隐私协议 获取同意协议
            presenter?.getSetting()
        }else{
            //不是第一次进
            if (Preference.adv_open == 1) {
                //开屏广告是否打开 1：开启
                initSplashAD()
                fetchSplashAD()
            }
            // This is the complement of the branch above. When ads are on, navigation is left
            // entirely to the ad listener callbacks.
            if (Preference.adv_open != 1) {
                handler.postDelayed({
                    startActivity(MainActivity::class.java)
                    close()
                }, minSplashTimeWhenNoAD.toLong())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed move, so a destroyed splash does not later start MainActivity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun start() {
        // User info is fetched only when logged in and agreed; getUserCallback stores the result
        // in Preference.
        if(isLogin()&&Preference.isAgree){ //登录状态才能获取先用户信息
            presenter?.getUser()
        }
    }


    //********************************************开屏广告****************************************************
    private fun initSplashAD() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
        // The listener is built before fetchSplashAD runs, because that method skips loading when
        // the listener is still null.
        splashADListener = object : TTAdNative.SplashAdListener {
            override fun onError(errorCode: Int, message: String?) {
                logD("广告加载错误---> $message")
                // Example: 2500 ms elapsed is more than 2000, so the wait is 0 and the move
                // happens at once. 800 ms elapsed gives a full 2000 ms wait, about 2800 ms after
                // the fetch.
                val waitTimeUntilNextPage = if (System.currentTimeMillis() - fetchSplashADTime > minSplashTimeWhenNoAD) {
                    0
                } else {
                    minSplashTimeWhenNoAD
                }
                handler.postDelayed({
                    startActivity(MainActivity::class.java)
                    close()
                }, waitTimeUntilNextPage.toLong())
            }

            override fun onTimeout() {
                logD("开屏广告加载超时---> $")
                val waitTimeUntilNextPage = if (System.currentTimeMillis() - fetchSplashADTime > minSplashTimeWhenNoAD) {
                    0
                } else {
                    minSplashTimeWhenNoAD
                }
                handler.postDelayed({
                    startActivity(MainActivity::class.java)
                    close()
                }, waitTimeUntilNextPage.toLong())
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
               logD("开屏广告请求成功")
                if (ad == null) {
                    return
                }
                //获取SplashView
                mSplashAd = ad
                val splashView = ad.splashView
                // Click-eye data is registered before the view is added, so the manager holds this
                // ad and view from the start.
                initSplashClickEyeData(mSplashAd, splashView)
                var waitTimeWhenAdLoadComplete = 0
                // The ad is shown only when it supplies a view, the container exists and the
                // activity is not finishing. Otherwise the same delayed move to MainActivity is
                // used.
                if (splashView != null && findViewById<FrameLayout>(R.id.splash_container) != null
                    && !isFinishing) {
                    findViewById<FrameLayout>(R.id.splash_container).visibility = View.VISIBLE
                    // Clearing the container first means a second load replaces the earlier ad
                    // view instead of stacking on it.
                    findViewById<FrameLayout>(R.id.splash_container).removeAllViews()
                    findViewById<FrameLayout>(R.id.splash_container).addView(splashView)
                } else {
                    waitTimeWhenAdLoadComplete = if (System.currentTimeMillis() - fetchSplashADTime > minSplashTimeWhenNoAD) {
                        0
                    } else {
                        minSplashTimeWhenNoAD
                    }
                    handler.postDelayed({
                        startActivity(MainActivity::class.java)
                        close()
                    }, waitTimeWhenAdLoadComplete.toLong())
                }
                // Only skip and countdown end lead on to MainActivity; clicks and shows are just
                // logged.
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        logD("开屏广告点击")
                    }

                    override fun onAdShow(view: View, type: Int) {
                        logD("开屏广告展示")
                    }
                    override fun onAdSkip() {
                        logD("开屏广告跳过")
                        val waitTimeUntilNextPage = if (System.currentTimeMillis() - fetchSplashADTime > minSplashTimeWhenNoAD) {
                            0
                        } else {
                            minSplashTimeWhenNoAD
                        }
                        handler.postDelayed({
                            startActivity(MainActivity::class.java)
                            close()
                        }, waitTimeUntilNextPage.toLong())
                    }

                    override fun onAdTimeOver() {
                         logD("开屏广告倒计时结束")
                        val waitTimeUntilNextPage = if (System.currentTimeMillis() - fetchSplashADTime > minSplashTimeWhenNoAD) {
                            0
                        } else {
                            minSplashTimeWhenNoAD
                        }
                        handler.postDelayed({
                            startActivity(MainActivity::class.java)
                            close()
                        }, waitTimeUntilNextPage.toLong())
                    }
                })
                // A download listener is attached only for download-type ads.
                if (ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        // Makes the "downloading" log fire once per listener instead of on every
                        // progress callback.
                        private var hasShow: Boolean = false
                        override fun onIdle() {}//空闲状态时可以开始下载
                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            if (!hasShow) {
                                logD("下载中...")
                                hasShow = true
                            }
                        }
                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            logD("下载暂停...")
                        }
                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            logD("下载失败...")
                        }
                        override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                            logD("下载完成...")
                        }
                        override fun onInstalled(fileName: String, appName: String) {
                            logD("安装完成...")
                        }
                    })
                }
            }
        }
    }

    /**
     * Does nothing unless both the ad and its view exist. Otherwise it creates a listener flagged
     * as coming from click-eye, registers it on the ad, and hands the ad, the view and the
     * window's decor view to the manager singleton.
     */
    internal fun initSplashClickEyeData(splashAd: TTSplashAd?, splashView: View?) {
        if (splashAd == null || splashView == null) {
            return
        }

        mSplashClickEyeListener = SplashClickEyeListener(this, splashAd,
            findViewById<FrameLayout>(R.id.splash_container), true)

        splashAd.setSplashClickEyeListener(mSplashClickEyeListener)
        mSplashClickEyeManager = SplashClickEyeManager.getInstance()
        mSplashClickEyeManager?.setSplashInfo(splashAd, splashView, window.decorView)

    }

    private fun fetchSplashAD() {
        fetchSplashADTime = System.currentTimeMillis()
        val clickEyeManager = SplashClickEyeManager.getInstance()
        // Support is reset to false before each load. It becomes true only if the SDK later
        // reports support through isSupportSplashClickEye.
        clickEyeManager.setSupportSplashClickEye(false)

        val adSlot = AdSlot.Builder().setCodeId("887537192")//广告位
                .setImageAcceptedSize(1080, 1920)
                .build()
        // Loading needs initSplashAD to have run first; without it the request is silently
        // skipped.
        if (splashADListener != null&&mTTAdNative!=null) {
            mTTAdNative!!.loadSplashAd(adSlot, splashADListener as TTAdNative.SplashAdListener, AD_TIME_OUT)
        }
    }


    /** 点击开屏，点睛开屏sdk回调 */
    class SplashClickEyeListener(activity: Activity, private val mSplashAd: TTSplashAd?, private val mSplashContainer: View?,
                                 private var mIsFromSplashClickEye: Boolean) : ISplashClickEyeListener {

        /**
         * A soft reference, so this listener does not hold the activity strongly. Each use checks
         * get() for null.
         */
        private val mActivity: SoftReference<Activity>

        init {
            mActivity = SoftReference(activity)
        }

        override fun onSplashClickEyeAnimationStart() {
            // Only listeners created with the click-eye flag start the animation.
            if (mIsFromSplashClickEye) {
                startSplashAnimationStart()
            }
        }

        /**
         * Finishes the activity only when this listener is flagged and the manager reports
         * support. The manager's static data is cleared in either case.
         */
        override fun onSplashClickEyeAnimationFinish() {
            val clickEyeManager = SplashClickEyeManager.getInstance()
            val isSupportSplash = clickEyeManager.isSupportSplashClickEye()
            if (mIsFromSplashClickEye && isSupportSplash) {
                finishActivity()
            }
            clickEyeManager.clearSplashStaticData()
        }

        /**
         * Stores the SDK's support answer in the manager and always returns false to the SDK.
         */
        override fun isSupportSplashClickEye(isSupport: Boolean): Boolean {
            val clickEyeManager = SplashClickEyeManager.getInstance()
            clickEyeManager.setSupportSplashClickEye(isSupport)
            return false
        }

        private fun finishActivity() {
            if (mActivity.get() == null) {
                return
            }
            mActivity.get()!!.finish()
        }

        /**
         * Needs the activity, the ad and the container all present. It animates the splash
         * container into the activity's content view, and when the animation ends it tells the ad
         * that the click-eye animation finished.
         */
        private fun startSplashAnimationStart() {
            if (mActivity.get() == null || mSplashAd == null || mSplashContainer == null) {
                return
            }
            val clickEyeManager = SplashClickEyeManager.getInstance()
            // The content view is passed as both the decor and the target view of the animation.
            val decorView = mActivity.get()!!.findViewById<ViewGroup>(android.R.id.content)
            clickEyeManager.startSplashClickEyeAnimation(mSplashContainer, decorView,
                decorView, object : SplashClickEyeManager.AnimationCallBack {
                override fun animationStart(animationTime: Int) {
                }
                override fun animationEnd() {
                    mSplashAd?.splashClickEyeAnimationFinish()
                }
            })
        }
    }
    //***************************************************************************************************

    override fun attachPresenter(): SplashPresent {
        return SplashPresent()
    }

    /**
     * The URLs are stored before the dialog is built. The link spans read them from Preference
     * when clicked, so they must be in place before the user can tap.
     */
    override fun getSettingCallback(settingResponse: SettingResponse) {
           Preference.user_agreement_url=settingResponse.user_agreement_url
           Preference.privacy_policy_url=settingResponse.privacy_policy_url
           initAgreementDialog()
           agreementDialog!!.show()
    }


    override fun getUserCallback(data: UserInfo) {
              Preference.pdd_pid_status=data.pdd_pid_status
              Preference.tb_special_id=data.tb_special_id
              Preference.tb_oauth_url=data.tb_oauth_url
    }


    private fun initAgreementDialog() {
       // If a dialog already exists, the method returns early, so repeated settings callbacks
       // reuse the first dialog and its text.
       agreementDialog ?.let {
           return
       }
        //设置Agreement内容 和协议跳转
        val builder = SpannableStringBuilder("\n亲爱的用户，欢迎使用多省购！\n" +
                "\n在您使用多省购之前，请您务必仔细阅读并理解《隐私政策》和《服务协议》的相关内容，包括但不限于：为了向用户提供及时有效的产品服务，我们需要获取您的用户信息。\n您可通过点击阅读《隐私政策》和《服务协议》了解具体内容。\n" +
                "如果您同意，请点击“同意并接续”，即可开始接受我们的服务。")
        // Both link spans use fixed character offsets into the text above, so any edit to that
        // text means the offsets must be recounted.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("strTitle", getString(R.string.privacy_policy))
                bundle.putString("webUrl", Preference.privacy_policy_url)
                startActivity(WebViewActivity::class.java, bundle)
            }
        }, 103, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("strTitle", getString(R.string.user_agreement))
                bundle.putString("webUrl",Preference.user_agreement_url)
                startActivity(WebViewActivity::class.java, bundle)
            }
        }, 110, 116, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreementDialog = AgreementDialog(this, builder, resources.getDimensionPixelSize(R.dimen.x750))
        agreementDialog!!.setConfirmTipDialogClick(object:AgreementDialog.ConfirmTipDialogClick{
            // Agreeing persists the flag and initializes the application's data. It then reruns
            // initView, which now takes the agreed branch and starts the ad or delay flow,
            // followed by start to fetch the user.
            override fun confirmTipDialogClick() {
                Preference.isAgree =true
                HostApplication.application?.initData()
                initView()
                start()
            }
            override fun cancel() {
                // Declining closes the splash without opening MainActivity.
                finish()
            }
        })
    }



}
