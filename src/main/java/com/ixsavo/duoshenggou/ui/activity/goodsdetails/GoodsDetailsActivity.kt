/*
 * Shows one product's details for one of three sources, "tb", "jd" or "pdd", taken from the
 * launching extras. It turns the user's share, buy and coupon taps into a share screen, an app
 * jump through GoShoppingDialog, or a WebViewActivity page. Prices and reward figures come first
 * from the extras in initData. start() then asks GoodsDetailsPresent for product info, promotion
 * links, share codes and a similar-goods list, and the presenter callbacks fill the views and
 * cache their results in fields. The click handlers read only those cached fields, so a tap that
 * comes before the matching callback does nothing.
 */
package com.ixsavo.duoshenggou.ui.activity.goodsdetails

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.share.WxShare
import com.ixsavo.duoshenggou.task.MyTask
import com.ixsavo.duoshenggou.ui.activity.goodsshare.GoodsShareActivity
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.duoshenggou.ui.adapter.GoodsLikeListAdapter
import com.ixsavo.duoshenggou.ui.dialog.BindingDialog
import com.ixsavo.duoshenggou.ui.dialog.GoShoppingDialog
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.log.extend.logE
import com.ixsavo.resource.net.response.CPSProductList
import com.ixsavo.resource.net.response.JDGoodsInfo
import com.ixsavo.resource.net.response.PDDBind
import com.ixsavo.resource.net.response.PDDBindingURL
import com.ixsavo.resource.net.response.PDDGoodsInfo
import com.ixsavo.resource.net.response.PDDPromotion
import com.ixsavo.resource.net.response.TBCode
import com.ixsavo.resource.net.response.TBGoodsInfo
import com.ixsavo.resource.net.response.TBPromotion
import com.ixsavo.resource.net.response.UserInfo
import com.ixsavo.resource.util.DateUtils
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.CustomImageSpan

import kotlinx.android.synthetic.main.activity_goods_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The screen for a single product. Binding state is kept in Preference (tb_special_id,
 * pdd_pid_status) and in pddBind. The binding dialog starts authorization, and a later onResume or
 * an EventBus event re-runs the data requests so the cached links reflect the new binding.
 */
class GoodsDetailsActivity : BaseMvpActivity<GoodsDetailsContract.View, GoodsDetailsPresent>(), GoodsDetailsContract.View {
    /**
     * Product id from the "id" extra. Every presenter call in start(), isPDDBindCallBack and
     * getUserCallback uses id!!, so a screen opened without this extra throws at the first such
     * call.
     */
    private var id: String? = null
    /**
     * Selects the branch in initData, start(), the three click handlers and the binding dialog.
     * Any value other than "tb", "jd" or "pdd" matches no branch, and only the similar-goods list
     * is requested.
     */
    private var source: String? = null
    private var cat_id: String? = null
    /**
     * bonus, purchase_save, cont, originalPrice and finalPrice come from Bundle.getDouble, which
     * yields 0.0 for a missing key. They are therefore null only when getBundle() returns null,
     * and only in that case do the later ?: fallbacks to product-info prices take effect.
     */
    private var bonus: Double? = null
    private var purchase_save: Double? = null
    private var cont: Double? = null
    private var coupon_amount: String? = null

    /**
     * Product info for the current source, set by the matching product callback. The share handler
     * needs it before it can read prices.
     */
    private var tBGoodsInfo: TBGoodsInfo? = null
    private var jDGoodsInfo: JDGoodsInfo? = null
    private var pDDGoodsInfo: PDDGoodsInfo? = null

    /**
     * Banner image URLs, built by whichever product callback runs last. The share handler also
     * passes this list as the "images" extra.
     */
    private var images: ArrayList<String>? = null


    /**
     * Share codes passed as "strCode" to GoodsShareActivity. They are filled by getTBCodeCallback,
     * getJDPromotionCallback and getPDDPromotionCallback, and stay null until those callbacks run.
     */
    private var strTBCode: String? = null
    private var strJDCode: String? = null
    private var strPDDCode: String? = null

    /**
     * The "jd" promotion link as a plain string. The same value also becomes strJDCode.
     */
    private var jdPromotion: String? = null
    private var tbPromotion: TBPromotion? = null
    private var pddPromotion: PDDPromotion? = null
    /**
     * Result of presenter.isPDDBind(). While it is null, the "pdd" click checks treat the user as
     * not unbound and go on to use pddPromotion.
     */
    private var pddBind: PDDBind? = null
    /**
     * Target for the "pdd" binding flow, loaded only when isPDDBindCallBack sees bind other than
     * 1.
     */
    var pddBindingURL: PDDBindingURL? = null
    private var userType: String? = null
    private var goodsTitle: String? = null
    private var goodsType: String? = null
    /**
     * Set just before the binding dialog opens the "pdd" authorization link. onResume then clears
     * it once and calls start(), so the binding state is queried again after the user returns.
     */
    var isPddBindingStart = false

    private var originalPrice: Double? = null
    private var finalPrice: Double? = null

    private var currentPage = 1
    /**
     * Page size sent with every getCPSProductList request.
     */
    private val rows = 6
    override fun layoutId(): Int = R.layout.activity_goods_details

    /**
     * The same list instance is handed to GoodsLikeListAdapter in initView.
     * getCPSProductListCallback then replaces the adapter's contents through replaceAll.
     */
    private var data: MutableList<CPSProductList>? = null//信息流加载的数据列表

    private var goodsLikeListAdapter: GoodsLikeListAdapter? = null //信息流加载的adapter

    var alibcLogin: AlibcLogin? = null//淘宝登录授权
    private var bindingDialog: BindingDialog? = null
    var goShoppingDialog: GoShoppingDialog? = null
    /**
     * Reads the launch extras and shows the figures that do not depend on a network reply.
     */
    override fun initData() {
        hideTitleBar()
        id = getBundle()?.getString("id")
        logD("id  $id")
        source = getBundle()?.getString("source")
        cat_id = getBundle()?.getString("cat_id")
        bonus = getBundle()?.getDouble("bonus")
        purchase_save = getBundle()?.getDouble("purchase_save")
        cont = getBundle()?.getDouble("cont")
        coupon_amount = getBundle()?.getString("coupon_amount")
        originalPrice = getBundle()?.getDouble("originalPrice")
        finalPrice = getBundle()?.getDouble("finalPrice")
        // Only "tb" and "pdd" take their prices from the extras. For "jd" these two views are
        // filled later by getJDProductCallback from the product's own price info.
        if (source.equals("tb") || source.equals("pdd")) {
            originalPrice?.let {
                tv_original_price.text = StringUtil.formatDouble(it)
                // OR-ing in the strike flag keeps any paint flags already set on the view.
                tv_original_price.paint.flags = tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //设置划线
            }
            finalPrice?.let {
                tv_post_coupon_price_value.text = StringUtil.formatDouble(it)
            }
        }
        // A cont of 3.5 shows as "+" followed by formatDouble(3.5).
        cont?.let {
            tv_ecological_value.text = String.format("+%s", StringUtil.formatDouble(it))
        }

        // The same bonus figure is used in two places: the plain bonus view and the share button
        // label.
        bonus?.let {
            tv_bonus.text = StringUtil.formatDouble(it)
            tv_share_money.text = String.format("￥%s\n分享赚", StringUtil.formatDouble(it))
        }
        purchase_save?.let {
            tv_purchase_save.text = StringUtil.formatDouble(it)
            tv_buy_money.text = String.format("￥%s\n购买省", StringUtil.formatDouble(it))
        }


    }

    /**
     * Attaches the presenter, wires the back, home and list clicks and the three action handlers,
     * and registers for EventBus. onDestroy undoes that registration.
     */
    override fun initView() {
        presenter?.attachView(this)
        eventClick(iv_back_goods) {
            close()
        }
        eventClick(iv_return_home) {
            startActivity(MainActivity::class.java)
        }
        // The similar-goods section is made visible here. Its items arrive later through
        // getCPSProductListCallback.
        ll_like.visibility = View.VISIBLE
        data = mutableListOf()
        goodsLikeListAdapter = GoodsLikeListAdapter(this, data!!, R.layout.item_goods_like_list)
        val gridLayoutManager = GridLayoutManager(this, 2)// 表格布局，2列
        rc_like_goods.layoutManager = gridLayoutManager
        rc_like_goods.adapter = goodsLikeListAdapter

        // Opening a similar item starts a new instance of this activity. The extras use the same
        // keys initData reads. coupon_amount is always a non-null string, and an empty item value
        // becomes "".
        goodsLikeListAdapter?.onItemClickListener = object : GoodsLikeListAdapter.OnItemClickListener {
            override fun onItemClick(item: CPSProductList, position: Int) {
                val bundle = Bundle()
                bundle.putString("id", item.un_id)
                bundle.putString("source", item.source)
                bundle.putDouble("bonus", item.un_bonus)
                bundle.putDouble("purchase_save", item.un_purchase_save)
                bundle.putDouble("cont", item.un_cont)
                bundle.putString("cat_id", item.un_cat_id)
                bundle.putString("coupon_amount", if (TextUtils.isEmpty(item.un_coupon_amount)) "" else item.un_coupon_amount)
                bundle.putDouble("originalPrice", item.un_price)
                bundle.putDouble("finalPrice", item.un_final_price)
                val intent = Intent(this@GoodsDetailsActivity, GoodsDetailsActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        /**
         * 分享赚
         */
        eventClick(tv_share_money) {
            // Each action handler first returns when isLoginToActivity() is false, so nothing
            // below runs for that tap.
            if (!isLoginToActivity())
                return@eventClick
            val bundle = Bundle()
            // Extras common to all sources. The source-specific values are added in the branches
            // below.
            bundle.putStringArrayList("images", images)
            bundle.putString("goodsTitle", goodsTitle)
            bundle.putString("goodsType", goodsType)
            bundle.putString("source", source)
            when (source) {
                "tb" -> {
                    when {
                        // An empty tb_special_id means the "tb" account is not bound. The tap then
                        // only opens the binding dialog, and sharing is possible once
                        // getUserCallback stores a non-empty id.
                        TextUtils.isEmpty(Preference.tb_special_id) -> {
                            initBindingDialog()
                            bindingDialog?.setBindingSource("tb")
                            bindingDialog?.setBindingText("请完成淘宝授权")
                            bindingDialog?.show()
                        }
                        else -> {
                            bundle.putString("strCode", strTBCode)
                            // Both the promotion and the product info must have arrived. If either
                            // is still null, the tap does nothing.
                            tbPromotion?.let { tbPromotion ->
                                tBGoodsInfo?.let { tBGoodsInfo ->
                                    bundle.putString("shareUrl", tbPromotion.item_url)
                                    // The prices fall back to the product's zk_final_price and
                                    // reserve_price only when the extras were absent. Otherwise
                                    // the extras' values are shown even if they are 0.0.
                                    bundle.putDouble("bonus", bonus ?: 0.00)
                                    bundle.putString("post_coupon_price", StringUtil.formatDouble(finalPrice
                                            ?: tBGoodsInfo.zk_final_price.toDouble()))
                                    bundle.putString("original_price", StringUtil.formatDouble(originalPrice
                                            ?: tBGoodsInfo.reserve_price.toDouble()))
                                    bundle.putString("coupon_amount", coupon_amount)
                                    startIsLoginActivity(GoodsShareActivity::class.java, bundle)
                                }
                            }
                        }
                    }
                }
                "jd" -> {
                    // "jd" sharing needs both the product info and the promotion link. The link is
                    // requested in start() only for logged-in users.
                    jDGoodsInfo?.let { jDGoodsInfo ->
                        bundle.putString("strCode", strJDCode)
                        jdPromotion?.let {
                            bundle.putString("shareUrl", jdPromotion)
                            bundle.putDouble("bonus", bonus ?: 0.00)
                            bundle.putString("post_coupon_price", StringUtil.formatDouble(jDGoodsInfo.priceInfo.lowestCouponPrice))
                            bundle.putString("original_price", StringUtil.formatDouble(jDGoodsInfo.priceInfo.price))
                            bundle.putString("coupon_amount", coupon_amount)
                            startIsLoginActivity(GoodsShareActivity::class.java, bundle)
                        }
                    }
                }
                "pdd" -> {
                    // A pdd_pid_status of 1 skips the bind check entirely. Otherwise, a fetched
                    // pddBind with bind 0 opens the binding dialog and ends the tap. A null
                    // pddBind falls through to the share path.
                    when {
                        Preference.pdd_pid_status == 1 -> {
                        }
                        pddBind != null && pddBind!!.bind == 0 -> {
                            initBindingDialog()
                            bindingDialog?.setBindingSource("pdd")
                            bindingDialog?.setBindingText("请完成拼多多授权")
                            bindingDialog?.show()
                            return@eventClick
                        }
                    }
                    bundle.putString("strCode", strPDDCode)
                    pddPromotion?.let { pddPromotion ->
                        pDDGoodsInfo?.let { pDDGoodsInfo ->
                            bundle.putString("shareUrl", pddPromotion.mobile_url)
                            bundle.putDouble("bonus", bonus ?: 0.00)
                            // Without extras, the raw group and normal prices are divided by 100
                            // before formatting, so 1990 becomes 19.9.
                            bundle.putString("post_coupon_price", StringUtil.formatDouble(finalPrice
                                    ?: pDDGoodsInfo.min_group_price.toDouble() / 100))
                            bundle.putString("original_price", StringUtil.formatDouble(originalPrice
                                    ?: pDDGoodsInfo.min_normal_price.toDouble() / 100))
                            bundle.putString("coupon_amount", coupon_amount)
                            startIsLoginActivity(GoodsShareActivity::class.java, bundle)
                        }
                    }

                }
            }
        }
        /**
         * 购买省
         */
        eventClick(tv_buy_money) {
            // Buy flow: when the source's app is installed, GoShoppingDialog shows the bonus and
            // loads the promotion link. Otherwise the link opens in WebViewActivity with a
            // source-specific title.
            if (!isLoginToActivity())
                return@eventClick
            val bundle = Bundle()
            when (source) {
                "tb" -> {
                    when {
                        TextUtils.isEmpty(Preference.tb_special_id) -> {
                            initBindingDialog()
                            bindingDialog?.setBindingSource("tb")
                            bindingDialog?.setBindingText("请完成淘宝授权")
                            bindingDialog?.show()
                        }
                        else -> {
                            tbPromotion?.let { tbPromotion ->
                                if (WxShare.isInstalledTB()) {
                                    initGoShoppingDialog()
                                    // bonus!! and source!! hold whenever the extras were present,
                                    // because getDouble gives 0.0 rather than null.
                                    goShoppingDialog?.setBindingSource(source!!)
                                    goShoppingDialog?.setGoNameTitle("正在跳转淘宝")
                                    goShoppingDialog?.setShoppingText(StringUtil.formatDouble(bonus!!))
                                    goShoppingDialog?.show()
                                    // item_url is force-unwrapped here. In the WebViewActivity
                                    // branch below it is passed as it is.
                                    goShoppingDialog?.loadWebUrl(tbPromotion.item_url!!)
                                } else {
                                    bundle.putString("webUrl", tbPromotion.item_url)
                                    bundle.putString("source", source)
                                    // userType "1" is set by getTBProductCallback and selects the
                                    // R.string.tm title instead of R.string.taobao.
                                    bundle.putString("strTitle", if (userType == "1") getString(R.string.tm) else getString(R.string.taobao))
                                    startActivity(WebViewActivity::class.java, bundle)
                                }
                            }
                        }
                    }
                }
                "jd" -> {
                    // The "jd" buy path has no binding check. It only needs jdPromotion, which
                    // exists only for logged-in users.
                    jdPromotion?.let {
                        if (WxShare.isInstalledJD()) {
                            initGoShoppingDialog()
                            goShoppingDialog?.setBindingSource(source!!)
                            goShoppingDialog?.setGoNameTitle("正在跳转京东")
                            goShoppingDialog?.setShoppingText(StringUtil.formatDouble(bonus!!))
                            goShoppingDialog?.show()
                            goShoppingDialog?.loadWebUrl(it)
                        } else {
                            bundle.putString("webUrl", it)
                            bundle.putString("source", source)
                            bundle.putString("strTitle", getString(R.string.JD))
                            startActivity(WebViewActivity::class.java, bundle)

                        }
                    }
                }
                "pdd" -> {
                    // Same bind gating as the share handler: status 1 passes, a fetched bind of 0
                    // opens the dialog and returns, and an unfetched pddBind passes.
                    when {
                        Preference.pdd_pid_status == 1 -> {
                        }
                        pddBind != null && pddBind!!.bind == 0 -> {
                            initBindingDialog()
                            bindingDialog?.setBindingSource("pdd")
                            bindingDialog?.setBindingText("请完成拼多多授权")
                            bindingDialog?.show()
                            return@eventClick
                        }
                    }
                    pddPromotion?.let { pddPromotion ->
                        if (WxShare.isInstalledPDD()) {
                            initGoShoppingDialog()
                            goShoppingDialog?.setBindingSource(source!!)
                            goShoppingDialog?.setGoNameTitle("正在跳转拼多多")
                            goShoppingDialog?.setShoppingText(StringUtil.formatDouble(bonus!!))
                            goShoppingDialog?.show()
                            goShoppingDialog?.loadWebUrl(pddPromotion.mobile_url)
                        } else {
                            bundle.putString("webUrl", pddPromotion.mobile_url)
                            bundle.putString("source", source)
                            bundle.putString("strTitle", getString(R.string.PDD))
                            startActivity(WebViewActivity::class.java, bundle)
                        }
                    }

                }
            }
        }
        /**
         * 优惠券
         */
        eventClick(rl_coupon) {
            // Coupon row tap. "tb" opens coupon_click_url, "pdd" opens the same mobile_url as the
            // buy flow, and "jd" does nothing.
            if (!isLoginToActivity())
                return@eventClick
            val bundle = Bundle()
            when (source) {
                "tb" -> {
                    when {
                        TextUtils.isEmpty(Preference.tb_special_id) -> {
                            initBindingDialog()
                            bindingDialog?.setBindingSource("tb")
                            bindingDialog?.setBindingText("请完成淘宝授权")
                            bindingDialog?.show()
                        }
                        else -> {
                            tbPromotion?.let { tbPromotion ->
                                if (WxShare.isInstalledTB()) {
                                    initGoShoppingDialog()
                                    goShoppingDialog?.setBindingSource(source!!)
                                    goShoppingDialog?.setGoNameTitle("正在跳转淘宝")
                                    goShoppingDialog?.setShoppingText(StringUtil.formatDouble(bonus!!))
                                    goShoppingDialog?.show()
                                    // The coupon link is used here rather than item_url, so the
                                    // jump lands on the coupon link.
                                    goShoppingDialog?.loadWebUrl(tbPromotion.coupon_click_url!!)
                                } else {
                                    bundle.putString("webUrl", tbPromotion.coupon_click_url)
                                    bundle.putString("source", source)
                                    bundle.putString("strTitle", if (userType == "1") getString(R.string.tm) else getString(R.string.taobao))
                                    startActivity(WebViewActivity::class.java, bundle)
                                }
                            }
                        }
                    }

                }
                "jd" -> {

                }
                "pdd" -> {

                    // pdd_pid_status 1 falls through to the promotion path. A fetched pddBind with
                    // bind 0 shows the binding dialog instead.
                    when {
                        Preference.pdd_pid_status == 1 -> {
                        }
                        pddBind != null && pddBind!!.bind == 0 -> {
                            initBindingDialog()
                            bindingDialog?.setBindingSource("pdd")
                            bindingDialog?.setBindingText("请完成拼多多授权")
                            bindingDialog?.show()
                            return@eventClick
                        }
                    }
                    pddPromotion?.let { pddPromotion ->
                        if (WxShare.isInstalledPDD()) {
                            initGoShoppingDialog()
                            goShoppingDialog?.setBindingSource(source!!)
                            goShoppingDialog?.setGoNameTitle("正在跳转拼多多")
                            goShoppingDialog?.setShoppingText(StringUtil.formatDouble(bonus!!))
                            goShoppingDialog?.show()
                            goShoppingDialog?.loadWebUrl(pddPromotion.mobile_url)
                        } else {
                            bundle.putString("webUrl", pddPromotion.mobile_url)
                            bundle.putString("source", source)
                            bundle.putString("strTitle", getString(R.string.PDD))
                            startActivity(WebViewActivity::class.java, bundle)
                        }
                    }

                }
            }
        }
        // Registration pairs with the unregister in onDestroy. While registered, onEvent can
        // re-run start().
        EventBus.getDefault().register(this)
    }

    /**
     * Lazily creates one GoShoppingDialog and reuses it. Callers set its title, texts and URL on
     * each use.
     */
    fun initGoShoppingDialog() {
        if (goShoppingDialog != null) return
        goShoppingDialog = GoShoppingDialog(this)
    }

    /**
     * Creates the binding dialog once. Its confirm listener reads the source field when tapped,
     * not when the dialog is built.
     */
    private fun initBindingDialog() {
        if (bindingDialog != null) return
        bindingDialog = BindingDialog(this)
        bindingDialog?.setConfirmTipDialogClick(object : BindingDialog.ConfirmTipDialogClick {
            override fun confirmTipDialogClick() {
                when (source) {
                    "tb" -> {
                        // "tb" binding: log in through AlibcLogin, then open
                        // Preference.tb_oauth_url through AlibcTrade. The new tb_special_id is
                        // picked up later when onResume calls getUser(false).
                        alibcLogin = AlibcLogin.getInstance()
                        alibcLogin?.showLogin(object : AlibcLoginCallback {
                            override fun onSuccess(code: Int, msg: String, extra: String) {
                                val alibcLoginInfo = AlibcLogin.getInstance()
                                logD("获取淘宝用户信息: ${alibcLoginInfo.session}")
                                val showParams = AlibcShowParams()
                                val exParams: MutableMap<String, String> = HashMap()
                                showParams.openType = OpenType.Auto
                                // The client type is "tmall" when WxShare.isInstalledTM() reports
                                // that app, otherwise "taobao".
                                showParams.clientType = if (WxShare.isInstalledTM()) "tmall" else "taobao"
                                showParams.backUrl = "alisdk://"
                                showParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeNONE
                                // Empty taoke parameters are passed, so this call only opens the
                                // authorization page.
                                val alibcTaokeParams = AlibcTaokeParams("", "", "")

                                AlibcTrade.openByUrl(this@GoodsDetailsActivity, "",
                                        Preference.tb_oauth_url, null, mWebViewClient, WebChromeClient(), showParams, alibcTaokeParams, exParams,
                                        object : AlibcTradeCallback {
                                            override fun onFailure(code: Int, msg: String) {
                                                logE("onFailurecode =$code, msg =$msg")
                                            }

                                            override fun onTradeSuccess(result: AlibcTradeResult) {
                                                logD("onTradeSuccess ,code =$result, msg =$msg")
                                                // Success here only shows a message. The stored
                                                // binding is updated later through getUserCallback.
                                                showMessage("授权成功")
                                            }
                                        })
                            }

                            override fun onFailure(code: Int, msg: String) {
                            }
                        })
                    }
                    "jd" -> {
                    }
                    "pdd" -> {
                        // The dialog opens even when pddBindingURL is still null. In that case no
                        // link is loaded and isPddBindingStart stays false.
                        initGoShoppingDialog()
                        goShoppingDialog?.setBindingSource(source!!)
                        goShoppingDialog?.setGoNameTitle("正在跳转拼多多")
                        goShoppingDialog?.setBindingText("前往拼多多授权")
                        goShoppingDialog?.show()
                        pddBindingURL?.let {
                            // Set before leaving for authorization, so the next onResume re-runs
                            // start() and fetches the new bind state.
                            isPddBindingStart = true
                            if (WxShare.isInstalledPDD()) {
                                goShoppingDialog?.loadWebUrl(it.mobile_url)
                            } else {
                                val bundle = Bundle()
                                bundle.putString("webUrl", it.url)
                                bundle.putString("source", source)
                                bundle.putString("strTitle", getString(R.string.PDD))
                                startActivity(WebViewActivity::class.java, bundle)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Passed to AlibcTrade.openByUrl. It logs the URL, path and host of each navigation and keeps
     * the default handling, so the WebView still loads the page.
     */
    var mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            request?.let {
                logD("url-->" + it.url)
                logD("it.url.path-->" + it.url.path)
                logD("it.url.host url-->" + it.url.host)
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * Runs on every return to the screen, including the first show.
     */
    override fun onResume() {
        super.onResume()
        if (isPddBindingStart) {
            isPddBindingStart = false
            start()
        }
        // After "tb" authorization the local tb_special_id is still empty. Fetching the user
        // refreshes it, and getUserCallback then refetches the code and promotion.
        if (source == "tb" && TextUtils.isEmpty(Preference.tb_special_id) && isLogin()) {
            presenter?.getUser(false)
        }

    }

    /**
     * Requests product data for the current source, then the similar-goods list, and records a
     * browse task for logged-in users. It runs again after "pdd" binding and on event code 100.
     */
    override fun start() {
        when (source) {
            "tb" -> {
                presenter?.getTBProduct(id!!)
                presenter?.getTBPromotion(id!!)
                // The share code is fetched only when the user is both logged in and bound.
                if (isLogin() && !TextUtils.isEmpty(Preference.tb_special_id)) {
                    presenter?.getTBCode(id!!)
                }
            }
            "jd" -> {
                presenter?.getJDProduct(id!!)
                if (isLogin())
                    presenter?.getJDPromotion(id!!)
            }
            "pdd" -> {
                presenter?.getPDDProduct(id!!)
                if (isLogin()) {
                    // When pdd_pid_status is 1, the promotion is fetched directly. Otherwise
                    // isPDDBind() decides, in isPDDBindCallBack, whether to fetch the promotion or
                    // the binding URL.
                    if (Preference.pdd_pid_status == 1) {
                        presenter?.getPDDPromotion(id!!)
                    } else {
                        presenter?.isPDDBind()
                    }
                }
            }
        }
        // currentPage stays at 1 and the callback replaces the list, so each call to start (resume
        // after binding, or the event code 100) shows the same six items again.
        presenter?.getCPSProductList(source, null, cat_id, null, currentPage, rows)
        if (isLogin())
            MyTask.doTask(MyTask.task_browse_goods)
    }

    override fun attachPresenter(): GoodsDetailsPresent = GoodsDetailsPresent()
    override fun onDestroy() {
        super.onDestroy()
        logD("销毁数据")
        // The safe call means a missing banner view causes no call here.
        bp_goods_images?.stopTimer()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Fills the "tb" product views. The banner images are pict_url first, followed by
     * small_images.string.
     */
    override fun getTBProductCallback(data: TBGoodsInfo) {
        tBGoodsInfo = data
        images = ArrayList()
        images?.add(data.pict_url)
        images?.addAll(data.small_images.string)
        bp_goods_images.initBanner(images, false)
                .addPageMargin(2, 5)
                .addPointMargin(6)
                .addStartTimer(8)
                .addPointBottom(7)
                .addRoundCorners(12)
                .finishConfig()
        tv_number_purchases.text = String.format("30天%s人购买", data.volume)
        val imageSpan = SpannableString(getString(R.string.taobao))
        // The span covers the whole placeholder text, so the title starts with the "tm" icon when
        // user_type is "1" and the "tb" icon otherwise, followed by the title text.
        imageSpan.setSpan(CustomImageSpan(this, if (data.user_type == "1") R.mipmap.ic_tm_text
        else R.mipmap.ic_tb_text, CustomImageSpan.ALIGN_FONT_CENTER), 0, getString(R.string.taobao).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置span文字
        // Clearing first keeps repeated callbacks from stacking icon and title onto earlier text.
        tv_goods_title.text = ""//先清空内容
        tv_goods_title.append(imageSpan)
        tv_goods_title.append(" ${data.title}")
        goodsTitle = data.title
        if (data.user_type == "1") {
            iv_shop.setImageResource(R.mipmap.ic_tm_shop)
        } else {
            iv_shop.setImageResource(R.mipmap.ic_tb_shop)
        }
        userType = data.user_type
        tv_shop_name.text = data.nick
        // goodsType and goodsTitle are kept for the share extras.
        goodsType = if (data.user_type == "1") getString(R.string.tm) else getString(R.string.taobao)
        // Seller level and shop score are written only when non-empty. Otherwise these views keep
        // whatever text they already had.
        if (!TextUtils.isEmpty(data.ratesum)) {
            shop_explain_1.text = String.format("卖家等级%s", data.ratesum)
        }
        if (!TextUtils.isEmpty(data.shop_dsr)) {
            shop_explain_2.text = String.format("店铺评分%s", data.shop_dsr)
        }
    }

    /**
     * Fills the "jd" product views. Unlike "tb" and "pdd", the prices here come from the product's
     * priceInfo, because initData skips them for "jd".
     */
    override fun getJDProductCallback(data: JDGoodsInfo) {
        jDGoodsInfo = data
        images = ArrayList()
        for (image in data.imageInfo.imageList) {
            images?.add(image.url)

        }
        bp_goods_images.initBanner(images, false)
                .addPageMargin(2, 5)
                .addPointMargin(6)
                .addStartTimer(8)
                .addPointBottom(7)
                .addRoundCorners(12)
                .finishConfig()
        tv_post_coupon_price_value.text = StringUtil.formatDouble(data.priceInfo.lowestCouponPrice)
        logD("data.priceInfo.price" + data.priceInfo.price)
        // This original price carries a "￥" prefix, while the one set in initData shows only the
        // number.
        tv_original_price.text = String.format("￥%s", StringUtil.formatDouble(data.priceInfo.price))

        tv_original_price.paint.flags = tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //设置划线
        tv_number_purchases.text = String.format("%s人已评论", data.comments)
        val imageSpan = SpannableString(getString(R.string.JD))
        imageSpan.setSpan(CustomImageSpan(this, R.mipmap.ic_jd_text, CustomImageSpan.ALIGN_FONT_CENTER), 0, getString(R.string.JD).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置span文字
        tv_goods_title.text = ""//先清空内容
        tv_goods_title.append(imageSpan)
        tv_goods_title.append(" ${data.skuName}")
        goodsTitle = data.skuName
        goodsType = getString(R.string.JD)
        iv_shop.setImageResource(R.mipmap.ic_jd_shop)
        tv_shop_name.text = data.shopInfo.shopName
        shop_explain_1.text = String.format("售后服务评级: %s", StringUtil.formatDouble(data.shopInfo.afterServiceScore))
        shop_explain_2.text = String.format("店铺风向标: %s", StringUtil.formatDouble(data.shopInfo.scoreRankRate))
        shop_explain_3.text = String.format("物流履约评分: %s", StringUtil.formatDouble(data.shopInfo.logisticsLvyueScore))
    }

    /**
     * Fills the "pdd" product views. The gallery list itself becomes images, so later changes to
     * images affect the same list object.
     */
    override fun getPDDProductCallback(data: PDDGoodsInfo) {
        pDDGoodsInfo = data
        images = data.goods_gallery_urls as ArrayList<String>
        bp_goods_images.initBanner(images, false)
                .addPageMargin(2, 5)
                .addPointMargin(6)
                .addStartTimer(8)
                .addPointBottom(7)
                .addRoundCorners(12)
                .finishConfig()
        tv_number_purchases.text = String.format("%s人已买", data.sales_tip)
        val imageSpan = SpannableString(getString(R.string.PDD))
        imageSpan.setSpan(CustomImageSpan(this, R.mipmap.ic_pdd_text, CustomImageSpan.ALIGN_FONT_CENTER), 0, getString(R.string.PDD).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // 设置span文字
        tv_goods_title.text = ""//先清空内容
        tv_goods_title.append(imageSpan)
        tv_goods_title.append(" ${data.goods_name}")

        goodsTitle = data.goods_name
        goodsType = getString(R.string.PDD)

        iv_shop.setImageResource(R.mipmap.ic_pdd_shop)
        tv_shop_name.text = data.mall_name
        shop_explain_1.text = String.format("店铺物流分: %s", data.lgst_txt)
        shop_explain_2.text = String.format("店铺描叙分: %s", data.desc_txt)
        shop_explain_3.text = String.format("店铺服务分: %s", data.serv_txt)
        // The coupon row is shown only while coupon_remain_quantity is above 0. The discount is
        // divided by 100, so 500 becomes 5.
        if (data.coupon_remain_quantity > 0) {
            tv_coupon_info.text = String.format("%s元优惠券", StringUtil.formatDouble(data.coupon_discount.toDouble() / 100))
            // Both times are multiplied by 1000 before parsing, so 5 becomes 5000.
            tv_coupon_time_info.text = String.format("使用期限:%s - %s", DateUtils.format(DateUtils.parseTimes("${data.coupon_start_time * 1000}"), DateUtils.FORMAT_SHORT),
                    DateUtils.format(DateUtils.parseTimes("${data.coupon_end_time * 1000}"), DateUtils.FORMAT_SHORT))
            rl_coupon.visibility = View.VISIBLE
        } else {
            rl_coupon.visibility = View.GONE
        }
    }

    override fun getCPSProductListCallback(data: List<CPSProductList>) {
        // replaceAll is always given the whole reply, so the list shows only the most recent page.
        goodsLikeListAdapter?.replaceAll(data)
    }


    /**
     * The promotion is cached even when there is no coupon, so share and buy can still use
     * item_url.
     */
    override fun getTBPromotionCallback(data: TBPromotion) {
        tbPromotion = data
        // With no coupon_info, the row is hidden and the time text is left as it was.
        if (data.coupon_info == null || data.coupon_info!!.isEmpty()) {
            rl_coupon.visibility = View.GONE
            return
        }
        tv_coupon_info.text = data.coupon_info
        // A missing start or end time is shown as an empty string on its side of the dash.
        tv_coupon_time_info.text = String.format("使用期限:%s - %s", data.coupon_start_time ?: "", data.coupon_end_time ?: "")
        rl_coupon.visibility = View.VISIBLE
    }

    /**
     * 京东推广链接
     */
    override fun getJDPromotionCallback(data: String) {
        // The "jd" promotion string serves both as the link and as the share code.
        jdPromotion = data
        strJDCode = data
    }

    /**
     * 拼多多推广链接
     */
    override fun getPDDPromotionCallback(data: PDDPromotion) {
        // mobile_url is used for buy, share and coupon links. mobile_short_url becomes the share
        // code.
        pddPromotion = data
        strPDDCode = data.mobile_short_url
    }

    override fun getTBCodeCallback(data: TBCode) {
        strTBCode = data.mode
    }

    /**
     * The stored pddBind feeds the click checks, where bind 0 opens the binding dialog. bind 1
     * goes straight to the promotion, and any other value loads the binding URL.
     */
    override fun isPDDBindCallBack(data: PDDBind) {
        pddBind = data
        if (data.bind == 1) {
            presenter?.getPDDPromotion(id!!)
        } else {
            presenter?.getPDDBindingURL()
        }
    }

    override fun getPDDBindingURLBack(data: PDDBindingURL) {
        pddBindingURL = data
    }

    /**
     * The received tb_special_id is stored even when empty, so the next "tb" tap still opens the
     * binding dialog.
     */
    override fun getUserCallback(data: UserInfo) {
        Preference.tb_special_id = data.tb_special_id
        if (!TextUtils.isEmpty(data.tb_special_id)) {
            // The cached promotion and code are cleared before the refetch. Until the new replies
            // arrive, share and buy taps on "tb" do nothing.
            tbPromotion = null
            logD("getTBPromotion  重新获取数据")
            strTBCode = null
            presenter?.getTBCode(id!!)
            presenter?.getTBPromotion(id!!)
        }
    }


    /**
     * Delivered on the main thread because start() leads to view updates through the callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrap: MessageWrap) {
        // Only code 100 reloads the screen. Every other code is ignored.
        if (wrap.code == 100) {
            start()
        }

    }
}
