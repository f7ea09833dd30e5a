/*
 * Drives the user-center screen: it toggles login-dependent header rows, wires each entry row to
 * its page, and fills balances and profile data from the presenter. initView does the setup in
 * order: header padding, visibility, EventBus registration, presenter attach, click handlers, then
 * the refresh layout. Data is requested through presenter.getUser from three places: lazyLoad,
 * pull-to-refresh, and login-state events 100/103. The result comes back in getUserCallback, which
 * fills the views, writes account fields into Preference and posts event 104. EventBus
 * registration in initView is paired with unregistering in onDestroy.
 */
package com.ixsavo.duoshenggou.ui.fragment.my

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpFragment
import com.ixsavo.duoshenggou.ui.activity.accountassociation.AccountAssociationActivity
import com.ixsavo.duoshenggou.ui.activity.currentversion.CurrentVersionActivity
import com.ixsavo.duoshenggou.ui.activity.customerservice.CustomerServiceActivity
import com.ixsavo.duoshenggou.ui.activity.income.IncomeActivity
import com.ixsavo.duoshenggou.ui.activity.myteam.MyTeamActivity
import com.ixsavo.duoshenggou.ui.activity.order.OrderActivity
import com.ixsavo.duoshenggou.ui.activity.personaldata.PersonalDataActivity
import com.ixsavo.duoshenggou.ui.activity.securitycenter.SecurityCenterActivity
import com.ixsavo.duoshenggou.ui.activity.withdrawal.CashOutActivity
import com.ixsavo.duoshenggou.ui.dialog.ShareDialog
import com.ixsavo.resource.net.response.PageUserCenter
import com.ixsavo.resource.util.OptionsUtils
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.util.prefence.Preference
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader

import kotlinx.android.synthetic.main.fragment_my.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements MyContract.View so MyPresent can deliver fetched user data through getUserCallback.
 */
class MyFragment : BaseMvpFragment<MyContract.View, MyPresent>(true), MyContract.View {

    /**
     * Created lazily by initShareDialog and reused by both invite entry points.
     */
    private var shareDialog: ShareDialog? = null

    override fun initView() {
        //处理不同手机 top高度问题
        rl_my_top.setPadding(0, getStatusBarHeight(activity!!), 0, 0)

        // Login state only decides which header rows are visible here; the actual user data
        // arrives later through getUserCallback.
        when (isLogin()) {
            true -> {
                ll_invitation_code.visibility = View.VISIBLE
                ll_name_grade.visibility = View.VISIBLE
                tv_login_register.visibility = View.GONE
            }
            false -> {
                ll_invitation_code.visibility = View.GONE
                ll_name_grade.visibility = View.GONE
                tv_login_register.visibility = View.VISIBLE
            }
        }

        //个人信息  点击进入 个人信息 页面
        eventClick(rl_my_name_info) {
            startIsLoginActivity(PersonalDataActivity::class.java)
        }

        // Must be registered before codes 100/103 are posted, or the login-state refresh in
        // onEvent is missed.
        EventBus.getDefault().register(this)
        // Must precede any getUser call, because MyPresent dereferences its root view with !! when
        // the request succeeds.
        presenter!!.attachView(this)

        // Copies whatever tv_invitation_code currently shows, which getUserCallback sets from
        // data.invite_code.
        eventClick(invitation_code_copy) {
            //复制邀请码
            val invitation_code: CharSequence = tv_invitation_code.text
            StringUtil.copyToClipboard(context, invitation_code)
            showMessage("邀请码已经复制！")
        }
        //我的资料
        eventClick(rl_my_data) {
            startIsLoginActivity(PersonalDataActivity::class.java)
        }
        //安全中心
        eventClick(ll_security_center) {
            startIsLoginActivity(SecurityCenterActivity::class.java)
        }
        //账号绑定
        eventClick(rl_account_association) {
            startIsLoginActivity(AccountAssociationActivity::class.java)
        }

        //当前版本
        eventClick(rl_current_version) {
            // Unlike the other entries, the version page opens without a login check.
            startActivity(CurrentVersionActivity::class.java)
        }
        //提现申请
        eventClick(rt_reflect_apply) {
            startIsLoginActivity(CashOutActivity::class.java)
        }
        //邀请好友
        eventClick(ll_invite_friends) {
            // The dialog is built and shown only when isLoginToActivity returns true.
            if (isLoginToActivity()) {
                //邀请好友
                initShareDialog()
                shareDialog?.show()
            }
        }
        //邀请好友按钮
        eventClick(iv_my_adv) {
            // Same flow as the invite-friends row; both rows share the single shareDialog
            // instance.
            if (isLoginToActivity()) {
                //邀请好友
                initShareDialog()
                shareDialog?.show()
            }
        }
        //我的团队
        eventClick(ll_my_team) {
            startIsLoginActivity(MyTeamActivity::class.java)
        }
        //我的订单
        eventClick(ll_my_order) {
            // Both order rows open the same OrderActivity; only the "target" extra differs, "my"
            // here and "fans" for the fan-order row.
            val bundle = Bundle()
            bundle.putString("target", "my")
            startIsLoginActivity(OrderActivity::class.java, bundle)
        }
        //粉丝订单
        eventClick(ll_my_fans_order) {
            val bundle = Bundle()
            bundle.putString("target", "fans")
            startIsLoginActivity(OrderActivity::class.java, bundle)
        }
        //我的收益
        eventClick(ll_bonus) {
            startIsLoginActivity(IncomeActivity::class.java)
        }
        //客服
        eventClick(rl_customer_service) {
            startIsLoginActivity(CustomerServiceActivity::class.java)
        }

        initRefreshLayout()
    }

    /**
     * Fetches data only when logged in; when logged out, the views keep their layout defaults.
     */
    override fun lazyLoad() {
        when (isLogin()) {
            true -> {
                //获取用户信息
                presenter!!.getUser()
            }
            false -> {
            }
        }
    }

    /**
     * Delivered on the main thread, so views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrap: MessageWrap) {
        when (wrap.code) {
            // Codes 100 and 103 re-check login state. Code 104, which getUserCallback posts, is
            // not handled here, so that post does not trigger another fetch.
            100, 103 -> {
                when (isLogin()) {
                    true -> {
                        ll_invitation_code.visibility = View.VISIBLE
                        ll_name_grade.visibility = View.VISIBLE
                        tv_login_register.visibility = View.GONE
                        //获取用户信息
                        presenter!!.getUser()
                    }
                    false -> {
                        ll_invitation_code.visibility = View.GONE
                        ll_name_grade.visibility = View.GONE
                        tv_login_register.visibility = View.VISIBLE
                        //退出登录，重置UI
                        iv_head.setImageResource(R.mipmap.ic_head)
                        // These reset values match the fallbacks getUserCallback uses for empty
                        // fields, for example "￥0.00" for the withdrawal amount.
                        tv_withdrawal_amount.text = String.format("￥%s", "0.00")
                        tv_user_name.text = ""
                        tv_bonus_today.text = getString(R.string.number_0)
                        tv_bonus_yestoday.text = getString(R.string.number_0)
                        tv_bonus_this_month.text = getString(R.string.number_0)
                        tv_bonus_last_month.text = getString(R.string.number_0)
                    }
                }
            }
        }
    }

    private fun initRefreshLayout() {
        refreshLayout.setEnableRefresh(true)        //是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(false)      //是否启用上拉加载功能
        refreshLayout.setRefreshHeader(MaterialHeader(HostApplication.application))
        refreshLayout.setRefreshFooter(ClassicsFooter(HostApplication.application))

        //设置下拉刷新的监听
        refreshLayout.setOnRefreshListener {
            when (isLogin()) {
                true -> {
                    //获取用户信息
                    presenter!!.getUser()
                }
                false -> {
                    refreshLayout.finishRefresh(1000)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_my

    override fun attachPresenter(): MyPresent = MyPresent()

    /**
     * Builds the dialog at most once; later calls return early, so repeated taps reuse the same
     * instance.
     */
    private fun initShareDialog() {
        if (shareDialog != null) {
            return
        }
        shareDialog = ShareDialog(activity!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView; without it, EventBus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    override fun getUserCallback(data: PageUserCenter) {
        // Only loads started by pull-to-refresh leave the spinner running; loads from lazyLoad and
        // onEvent skip this branch.
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh(true)//传入true表示刷新成功
        }
        // With the memory cache skipped and disk caching off, the avatar is loaded from
        // data.avatar on every callback rather than from a cached copy.
        Glide.with(this)
                .load(data.avatar) //图片地址
                .skipMemoryCache(true) //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE) //不缓存至硬盘
                .apply(OptionsUtils.getOptions()) //glide 配置
                .into(iv_head) //显示到控件上显示，ImageView上

        // An empty nickname shows R.string.no_name, and each empty bonus field shows
        // R.string.number_0; the invite code and grade are shown as received.
        tv_user_name.text = if (TextUtils.isEmpty(data.nickname)) getString(R.string.no_name) else data.nickname
        tv_invitation_code.text = data.invite_code
        // The bonus string is prefixed with the yuan sign, so "12.50" becomes "￥12.50".
        tv_withdrawal_amount.text = String.format("￥%s", data.bonus)
        tv_grade.text = data.cont_level
        tv_bonus_today.text = if (TextUtils.isEmpty(data.bonus_today)) getString(R.string.number_0) else data.bonus_today
        tv_bonus_yestoday.text = if (TextUtils.isEmpty(data.bonus_yestoday)) getString(R.string.number_0) else data.bonus_yestoday
        tv_bonus_this_month.text = if (TextUtils.isEmpty(data.bonus_this_month)) getString(R.string.number_0) else data.bonus_this_month
        tv_bonus_last_month.text = if (TextUtils.isEmpty(data.bonus_last_month)) getString(R.string.number_0) else data.bonus_last_month
        //保存账号信息本地
        Preference.nickname = data.nickname
        Preference.invite_code = data.invite_code
        Preference.avatar = data.avatar
        Preference.alipay_account = data.alipay_account
        Preference.alipay_name = data.alipay_name
        //广播通知
        EventBus.getDefault().post(MessageWrap.getInstance("", 104))
    }
}
