/*
 * Runs the identity verification step: it reads the name and ID card number from the launch bundle
 * and asks the presenter for verification data. That data comes back through certifyInitCallback,
 * and the button hands it to certifyStartService. The result can arrive in one of three ways:
 * certifyStartServiceCallback, onResume after waiting, or onNewIntent with a queryResult
 * parameter. Each of these calls certifyQuery with certify_id, falling back to the value saved in
 * Preference. certifyQueryCallback then moves on to RealName3Activity or finishes with an error.
 * The shared flags waitForResult and initCertifyDoing decide which of these paths may act.
 */
package com.ixsavo.duoshenggou.ui.activity.realname

import android.content.Intent
import android.text.TextUtils
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.resource.bean.PayResult
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.net.response.AlipayCertify
import com.ixsavo.resource.net.response.AlipayInfo
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.RoundTextView
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity

class RealName2Activity : BaseMvpActivity<RealNameContract.View, RealNamePresent>(),
        RealNameContract.View {


    private var strIdCard: String? = null
    private var strName: String? = null

    private var certify_id: String? = null
    private var alipayCertify: AlipayCertify? = null

    /**
     * Set only when the start-service response is "9001"; onResume or a matching intent clears it
     * before querying, so one return triggers one query.
     */
    private var waitForResult: Boolean = false
    /**
     * True from the moment initCertifyInit sends a request until certifyInitCallbackComplete, so a
     * tap during that window does not send a second init request.
     */
    private var initCertifyDoing: Boolean = false

    override fun attachPresenter(): RealNamePresent {
        return RealNamePresent()
    }

    override fun start() {
    }

    override fun initData() {

        setTitle(getString(R.string.real_name))
        setDeepStatusBar(true, this)

        strName = getBundle()?.getString("str_name")
        strIdCard = getBundle()?.getString("str_id_card")


        if (null == presenter) {
            presenter = RealNamePresent()
        }

        presenter?.attachView(this)

    }

    override fun initView() {

        val rtGoRealName = findViewById<RoundTextView>(R.id.rt_go_real_name)
        eventClick(rtGoRealName, consumer = Consumer {
            // All three values must be non-empty before starting. Otherwise the user is told to
            // retry and a fresh init is requested, unless one is still pending.
            if (alipayCertify != null && alipayCertify!!.biz_code.isNotEmpty()
                    && alipayCertify!!.certify_url.isNotEmpty()
                    && alipayCertify!!.certify_id.isNotEmpty()) {
                certify_id = alipayCertify!!.certify_id
                // Saved to Preference as well, so every result path can recover the id when
                // certify_id is empty.
                Preference.certify_id = alipayCertify!!.certify_id

                presenter?.certifyStartService(alipayCertify!!, this)
            } else {
                showMessage("认证数据初始化中，请稍后重试")
                if (!initCertifyDoing) {
                    initCertifyInit()
                }

            }

        })

        // Init is requested as soon as the view exists, so the data is usually ready by the first
        // tap.
        initCertifyInit()
    }

    override fun certifyInitCallback(alipayCertify: AlipayCertify) {
        this.alipayCertify = alipayCertify
    }

    override fun certifyInitCallbackComplete() {
        super.certifyInitCallbackComplete()
        initCertifyDoing = false
    }

    override fun certifyStartServiceCallback(data: Map<String, String>) {

        val responseCode = data["resultStatus"]

        logD("responseCode $responseCode")

        // "9001" defers the query until the activity resumes or receives a new intent. "9000"
        // queries at once. Any other code, including null, is shown as a failure.
        if ("9001" == responseCode) {
            waitForResult = true

        } else if ("9000" == responseCode) {
            if (TextUtils.isEmpty(certify_id)) {
                certify_id = Preference.certify_id
            }
            if (certify_id != null) {
                presenter?.certifyQuery(certify_id!!)

            }

        } else {
            showMessage("认证失败，请确定您已经下载安装了支付宝APP")
        }
    }

    override fun onResume() {
        super.onResume()

        // Without the flag, every ordinary resume would query again.
        if (waitForResult) {
            logD("onResume onResume")

            waitForResult = false

            if (TextUtils.isEmpty(certify_id)) {
                certify_id = Preference.certify_id
            }

            if (certify_id != null) {
                presenter?.certifyQuery(certify_id!!)
            }
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Intents that arrive while no result is pending are ignored.
        if (waitForResult) {
            logD("onNewIntent onNewIntent")
            queryCertifyResult(intent)
        }
    }

    private fun queryCertifyResult(intent: Intent) {
        // 进行结果查询
        val alipay_certify_result = intent.data
        if (null != alipay_certify_result) {
            val queryResult = alipay_certify_result.getQueryParameter("queryResult")
            // Matches the queryResult=true parameter built into rpUrl in initCertifyInit. Any
            // other value, or a missing parameter, is reported as a failure and leaves
            // waitForResult set.
            if ("true" == queryResult) {
                waitForResult = false

                if (TextUtils.isEmpty(certify_id)) {
                    certify_id = Preference.certify_id
                }

                if (certify_id != null) {
                    presenter!!.certifyQuery(certify_id!!)
                }

            } else {
                logD("queryResult-->$queryResult")
                showMessage("认证失败")
            }
        }
    }

    override fun certifyQueryCallback(data: Boolean) {
        logD("certifyQueryCallback-->$data")
        if (data) {
            startActivity(RealName3Activity::class.java)

            // Posts a MessageWrap with code 105 and an empty text to EventBus subscribers before
            // this screen closes.
            val messageWrap = MessageWrap.getInstance("", 105)
            EventBus.getDefault().post(messageWrap)

            close()
        } else {
            showMessage("身份验证不通过")
            finish()
        }
    }


    private fun initCertifyInit() {

        // Returns without setting initCertifyDoing, so while the name or ID is missing, each tap
        // just shows the retry message again.
        if (strName.isNullOrEmpty() || strIdCard.isNullOrEmpty()) {
            return
        }

        initCertifyDoing = true

        val bizCode = ServiceFactory.build().getBizCode(applicationContext)
        // Return URL passed to certifyInit; queryCertifyResult checks its queryResult parameter
        // when an intent arrives.
        val rpUrl = "duoshengguo://alicertification:8080/cert?queryResult=true"

        presenter?.certifyInit(bizCode, rpUrl, strName!!, strIdCard!!)
    }

    override fun layoutId(): Int {
        return R.layout.activity_real_name2
    }

    override fun alipayAppCallback(alipayInfo: AlipayInfo) {
        super.alipayAppCallback(alipayInfo)
    }

    override fun alipayPayV2Callback(payResult: PayResult) {
        super.alipayPayV2Callback(payResult)
    }


}
