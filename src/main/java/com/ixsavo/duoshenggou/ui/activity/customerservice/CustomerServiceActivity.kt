/*
 * Shows customer-service contact details that are read from Preference: QQ, phone, WeChat,
 * address, hours and email. Each value gets its own text view. A view is hidden when its value is
 * empty and otherwise gets a labelled line. Only the QQ row reacts to taps: it opens a QQ chat
 * through the mqqwpa scheme when QQ is installed, and otherwise shows a prompt. The title and
 * status bar are set in initData, while initView fills the fields.
 */
package com.ixsavo.duoshenggou.ui.activity.customerservice

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseActivity
import com.ixsavo.duoshenggou.share.WxShare
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_customer_service.*

class CustomerServiceActivity : BaseActivity() {

    override fun initData() {
        setTitle(getString(R.string.customer_service))
        setDeepStatusBar(true, this)
    }

    override fun initView() {
        // TextUtils.isEmpty is true for both null and "". GONE also removes the row's space from
        // the layout, so the remaining rows close up.
        if (TextUtils.isEmpty(Preference.contact_qq)) {
            tv_contact_qq.visibility = View.GONE
        } else {
            // The value follows a fixed Chinese label, so contact_qq "12345" shows as
            // "联系QQ:12345". The other five rows follow the same pattern.
            tv_contact_qq.text = String.format("联系QQ:%s", Preference.contact_qq)
        }

        if (TextUtils.isEmpty(Preference.contact_mobile)) {
            tv_contact_mobile.visibility = View.GONE
        } else {
            tv_contact_mobile.text = String.format("联系电话:%s", Preference.contact_mobile)
        }

        if (TextUtils.isEmpty(Preference.contact_wechat)) {
            tv_contact_wechat.visibility = View.GONE
        } else {
            tv_contact_wechat.text = String.format("联系微信:%s", Preference.contact_wechat)
        }

        if (TextUtils.isEmpty(Preference.contact_address)) {
            tv_contact_address.visibility = View.GONE
        } else {
            tv_contact_address.text = String.format("联系地址:%s", Preference.contact_address)
        }

        if (TextUtils.isEmpty(Preference.contact_time)) {
            tv_contact_time.visibility = View.GONE
        } else {
            tv_contact_time.text = String.format("联系时间:%s", Preference.contact_time)
        }

        if (TextUtils.isEmpty(Preference.contact_email)) {
            tv_contact_email.visibility = View.GONE
        } else {
            tv_contact_email.text = String.format("联系邮箱:%s", Preference.contact_email)
        }

        // The listener is attached even when the QQ row was set to GONE, but a gone view cannot be
        // tapped.
        eventClick(tv_contact_qq, Consumer {
            if (WxShare.isInstalledQQ()) {
                // contact_qq is appended to the chat URI as raw text, without any encoding.
                val url = "mqqwpa://im/chat?chat_type=wpa&uin=" + Preference.contact_qq
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                showMessage("请您先安装QQ 客服端")
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_customer_service
    }

    override fun start() {

    }
}
