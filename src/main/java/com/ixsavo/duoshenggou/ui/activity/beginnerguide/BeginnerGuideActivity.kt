/*
 * Shows a beginner-guide screen with six rows, each opening WebViewActivity on a URL kept in
 * Preference, along with a matching title. On start it reports the guide task through MyTask and
 * asks the presenter for the manual list. The callback stores each item's URL into the Preference
 * slot chosen by its id. Clicks read Preference at click time, so a row works with a URL saved by
 * an earlier load and does nothing while its slot is still empty.
 */
package com.ixsavo.duoshenggou.ui.activity.beginnerguide

import android.os.Bundle
import android.text.TextUtils
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.task.MyTask
import com.ixsavo.duoshenggou.ui.activity.webview.WebViewActivity
import com.ixsavo.resource.net.response.GuideInfo
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_beginner_guide.*

/**
 *新手指南
 */
class BeginnerGuideActivity : BaseMvpActivity<BeginnerGuideContract.View, BeginnerGuidePresent>(), BeginnerGuideContract.View {
    override fun initView() {
        setTitle(getString(R.string.beginner_guide))
        setDeepStatusBar(true, this)

        // Every row follows the same pattern: a null or empty URL ends the click, otherwise the
        // URL goes under "webUrl" and the row's title under "strTitle" for WebViewActivity.
        eventClick(ll_dsg_certificate, Consumer {
            if (TextUtils.isEmpty(Preference.dsg_certificate))
                return@Consumer
            val bundle = Bundle()
            bundle.putString("webUrl", Preference.dsg_certificate)
            bundle.putString("strTitle", getString(R.string.dsg_certificate))
            startActivity(WebViewActivity::class.java, bundle)
        })

        eventClick(ll_promotion_talent, Consumer {
            if (TextUtils.isEmpty(Preference.promotion_talent))
                return@Consumer
            val bundle = Bundle()
            bundle.putString("webUrl", Preference.promotion_talent)
            bundle.putString("strTitle", getString(R.string.promotion_talent))
            startActivity(WebViewActivity::class.java, bundle)
        })

        eventClick(ll_contribution_value, Consumer {
            if (TextUtils.isEmpty(Preference.contribution_value))
                return@Consumer
            val bundle = Bundle()
            bundle.putString("webUrl", Preference.contribution_value)
            bundle.putString("strTitle", getString(R.string.contribution_value))
            startActivity(WebViewActivity::class.java, bundle)
        })

        eventClick(ll_task_axis, Consumer {
            if (TextUtils.isEmpty(Preference.task_axis))
                return@Consumer
            val bundle = Bundle()
            bundle.putString("webUrl", Preference.task_axis)
            bundle.putString("strTitle", getString(R.string.task_axis))
            startActivity(WebViewActivity::class.java, bundle)
        })

        eventClick(ll_reflect, Consumer {
            if (TextUtils.isEmpty(Preference.reflect))
                return@Consumer
            val bundle = Bundle()
            bundle.putString("webUrl", Preference.reflect)
            bundle.putString("strTitle", getString(R.string.reflect))
            startActivity(WebViewActivity::class.java, bundle)
        })

        eventClick(ll_commission, Consumer {
            if (TextUtils.isEmpty(Preference.commission))
                return@Consumer
            val bundle = Bundle()
            bundle.putString("webUrl", Preference.commission)
            bundle.putString("strTitle", getString(R.string.commission))
            startActivity(WebViewActivity::class.java, bundle)
        })

        // The view must be attached before any request, since the presenter dereferences it with
        // !! both when asking for the list and when the answer arrives.
        presenter?.attachView(this)
    }

    override fun initData() {
    }

    override fun start() {
        // MyTask.doTask is called with task_beginner_guide each time start() runs.
        MyTask.doTask(MyTask.task_beginner_guide)
        presenter?.getManualList()
    }

    override fun layoutId(): Int = R.layout.activity_beginner_guide

    override fun attachPresenter(): BeginnerGuidePresent {
        return BeginnerGuidePresent()
    }

    // Maps ids 1 to 6 onto the six Preference slots the rows read; any other id is skipped, and if
    // two items share an id the later one overwrites the earlier. For example, an item with id 4
    // sets task_axis, which the task-axis row uses on its next click.
    override fun getManualListCallback(data: MutableList<GuideInfo>) {
        for (item in data) {
            when (item.id) {
                1 -> Preference.dsg_certificate = item.url
                2 -> Preference.promotion_talent = item.url
                3 -> Preference.contribution_value = item.url
                4 -> Preference.task_axis = item.url
                5 -> Preference.reflect = item.url
                6 -> Preference.commission = item.url
            }
        }
    }
}
