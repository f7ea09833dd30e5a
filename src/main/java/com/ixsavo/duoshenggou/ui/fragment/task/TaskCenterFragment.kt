/*
 * Drives a task-center screen that shows the user's coin balance, a chain of seven reward videos
 * and eight listed tasks, and plays reward-video ads through the bytedance openadsdk. initView
 * wires every button, attaches the presenter and registers on EventBus, and lazyLoad asks the
 * presenter for the page and preloads the first ad. The presenter answers through
 * pageTaskCallback, which stores the TaskCenter in taskCenter and repaints every row; a logged-out
 * state goes through resetAllView instead. A video tap shows the cached ad in mttRewardVideoAd,
 * clears it and at once requests the next one with the following slot number as its user ID, and
 * doTaskCallback later reloads the page and keeps the reward text until onResume can show it. The
 * enabled flag of each video row doubles as its completion state, and the click handlers read it
 * to force the videos to be watched in order.
 */
package com.ixsavo.duoshenggou.ui.fragment.task

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.bean.AppBean
import com.ixsavo.duoshenggou.config.TTAdManagerHolder
import com.ixsavo.duoshenggou.eventbus.MessageWrap
import com.ixsavo.duoshenggou.mvp.BaseMvpFragment
import com.ixsavo.duoshenggou.ui.activity.beginnerguide.BeginnerGuideActivity
import com.ixsavo.duoshenggou.ui.activity.contributionvalue.ContributionValueActivity
import com.ixsavo.duoshenggou.ui.activity.dbcertificate.DBCertificateActivity
import com.ixsavo.duoshenggou.ui.activity.ecologicalvalue.EcologicalValueActivity
import com.ixsavo.duoshenggou.ui.activity.main.MainActivity
import com.ixsavo.duoshenggou.ui.activity.myfans.MyFansActivity
import com.ixsavo.duoshenggou.ui.activity.mywallet.MyWalletActivity
import com.ixsavo.duoshenggou.ui.activity.realname.RealNameActivity
import com.ixsavo.duoshenggou.ui.activity.taskvolume.TaskVolumeActivity
import com.ixsavo.duoshenggou.ui.dialog.RealNameDialog
import com.ixsavo.duoshenggou.ui.dialog.ShareDialog
import com.ixsavo.duoshenggou.ui.dialog.ShowVideoDialog
import com.ixsavo.duoshenggou.ui.dialog.VideoTaskDialog
import com.ixsavo.resource.log.extend.logD
import com.ixsavo.resource.net.response.TaskCenter
import com.ixsavo.resource.util.prefence.Preference
import com.ixsavo.resource.widget.RoundRelativeLayout
import com.ixsavo.resource.widget.RoundTextView
import com.ixsavo.resource.widget.ShadowLinearLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own TaskCenterContract.View, so the presenter returned by attachPresenter reports
 * back through pageTaskCallback and doTaskCallback.
 */
class TaskCenterFragment : BaseMvpFragment<TaskCenterContract.View, TaskCenterPresent>(true), TaskCenterContract.View {

    /**
     * The dialogs are kept in fields: realNameDialog and shareDialog are built once and reused,
     * while showVideoDialog and videoTaskDialog are replaced with a new instance each time they
     * are needed.
     */
    private var realNameDialog: RealNameDialog? = null
    private var showVideoDialog: ShowVideoDialog? = null
    private var videoTaskDialog: VideoTaskDialog? = null
    private var shareDialog: ShareDialog? = null

    private var mIsLoaded = false
    /**
     * Created in initView from the shared TTAdManagerHolder manager; while it is still null,
     * loadAd's safe call sends no request.
     */
    private var mTTAdNative: TTAdNative? = null
    /**
     * Holds the loaded reward video that is waiting to be shown. startRewardVideo clears it right
     * after showing it, so one ad object is shown at most once. If it is null when a video is
     * tapped, the show call is skipped through the safe call, but the next load still runs.
     */
    var mttRewardVideoAd: TTRewardVideoAd? = null


    /**
     * Every lookup goes through requireView(), so this must run after the fragment's view exists.
     * The dialogs, the presenter link, the EventBus registration, the scroll fade, pull-to-refresh
     * and the ad loader are all set up here, once per view.
     */
    override fun initView() {

        logD("token " + Preference.api_token)

        // Both title bars get top padding equal to the status bar height, so their content starts
        // below it. activity!! throws if the fragment is not attached.
        val rlTopTitle: LinearLayout = requireView().findViewById(R.id.rl_top_title)
        rlTopTitle.setPadding(0, getStatusBarHeight(activity!!), 0, 0)

        val topTaskCenter: LinearLayout = requireView().findViewById(R.id.ll_top_task_center)
        topTaskCenter.setPadding(0, getStatusBarHeight(activity!!), 0, 0)

        eventClick(requireView().findViewById(R.id.ll_task_volume), {
            startIsLoginActivity(TaskVolumeActivity::class.java)
        })



        // presenter!! throws a NullPointerException if the base class has not created the
        // presenter before initView runs.
        presenter!!.attachView(this)

        // Paired with the unregister in onDestroy; onEvent receives MessageWrap posts only between
        // these two calls.
        EventBus.getDefault().register(this)

        requireView().findViewById<TextView>(R.id.tv_title_top).text = getString(R.string.task_center)
        requireView().findViewById<TextView>(R.id.tv_right_title).text = getString(R.string.beginner_guide)

        eventClick(requireView().findViewById(R.id.tv_right_title), {
            startIsLoginActivity(BeginnerGuideActivity::class.java)
        })

        eventClick(requireView().findViewById(R.id.ll_ecological_value), { startIsLoginActivity(EcologicalValueActivity::class.java) })
        eventClick(requireView().findViewById(R.id.ll_contribution_value), { startIsLoginActivity(ContributionValueActivity::class.java) })
        eventClick(requireView().findViewById(R.id.ll_my_wallet), {
            val bundle = Bundle()
            // The wallet screen receives the balance exactly as it is shown right now. Before the
            // first pageTaskCallback, that is whatever text the layout or resetAllView last put
            // there, such as the number_0 string.
            bundle.putString("certificateSum", requireView().findViewById<TextView>(R.id.tv_certificate_sum_number).text.toString())

            startIsLoginActivity(MyWalletActivity::class.java, bundle)
        })

        eventClick(requireView().findViewById(R.id.rt_certificate_detail), { startIsLoginActivity(DBCertificateActivity::class.java) })
        eventClick(requireView().findViewById(R.id.ll_my_fans), { startIsLoginActivity(MyFansActivity::class.java) })
        eventClick(requireView().findViewById(R.id.rt_new_user_1), { startIsLoginActivity(RealNameActivity::class.java) })
        // Video 1 has no earlier video, so the login check is its only gate.
        eventClick(requireView().findViewById(R.id.ll_video_1), { if (!isLoginToActivity()) return@eventClick; startRewardVideo(1) })
        eventClick(requireView().findViewById(R.id.ll_video_2), {
            if (!isLoginToActivity()) return@eventClick
            // A video row counts as finished when it is disabled, because pageTaskCallback
            // disables any row whose status is non-zero. Example: with videos[0].status = 1,
            // ll_video_1 is disabled, so tapping video 2 goes to the else branch and calls
            // startRewardVideo(2). With status 0 the row stays enabled and the tap only shows the
            // message asking to finish the earlier video first.
            if (requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_1).isEnabled) {
                showMessage("请先完成前面的视频任务")
                return@eventClick
            } else {
                startRewardVideo(2)
            }
        })


        eventClick(requireView().findViewById(R.id.ll_video_3), {
            if (!isLoginToActivity()) return@eventClick
            if (requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_2).isEnabled) {
                showMessage("请先完成前面的视频任务")
                return@eventClick
            } else {
                startRewardVideo(3)
            }
        })


        eventClick(requireView().findViewById(R.id.ll_video_4), {
            if (!isLoginToActivity()) return@eventClick
            if (requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_3).isEnabled) {
                showMessage("请先完成前面的视频任务")
                return@eventClick
            } else {
                startRewardVideo(4)
            }

        })
        eventClick(requireView().findViewById(R.id.ll_video_5), {
            if (!isLoginToActivity()) return@eventClick
            if (requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_4).isEnabled) {
                showMessage("请先完成前面的视频任务")
                return@eventClick
            } else {
                startRewardVideo(5)
            }
        })

        eventClick(requireView().findViewById(R.id.ll_video_6), {
            if (!isLoginToActivity()) return@eventClick
            if (requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_5).isEnabled) {
                showMessage("请先完成前面的视频任务")
                return@eventClick
            } else {
                startRewardVideo(6)
            }
        })


        // Video 7 follows the same rule with row 6 as its gate; only the message text differs.
        eventClick(requireView().findViewById(R.id.ll_video_7), {
            if (!isLoginToActivity()) return@eventClick

            if (requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_6).isEnabled) {
                showMessage("请先完成前期的任务")
                return@eventClick
            } else {
                startRewardVideo(7)
            }
        })

        eventClick(requireView().findViewById(R.id.tv_basie_2), {

            if (!isLoginToActivity()) return@eventClick

            // Continue with the next video while the daily video task is unfinished
            taskCenter?.let {
                // pageTaskCallback shows tasks[3].status as a progress count against cond_num, and
                // here status + 1 is used as the next video slot. Example: status 2 starts video
                // 3, and status 3 or more starts nothing. The size check guards the index.
                // taskCenter stays null until the first pageTaskCallback, so the tap does nothing
                // before data arrives. This path does not look at the per-row enabled flags.
                if (it.tasks.size == 8 && it.tasks[3].status < 3) {
                    startRewardVideo(it.tasks[3].status + 1)
                }
            }
        })



        eventClick(requireView().findViewById(R.id.rt_new_user_2), {

            // The share dialog is built and shown only after the login check passes.
            if (isLoginToActivity()) {
                initShareDialog()
                shareDialog?.show()
            }


        })
        // Checks login itself and then opens the guide through startIsLoginActivity.
        eventClick(requireView().findViewById(R.id.tv_basie_1), { if (isLoginToActivity()) startIsLoginActivity(BeginnerGuideActivity::class.java) })
        eventClick(requireView().findViewById(R.id.tv_basie_3), { (activity as MainActivity).goHomePage() })

        // Each (activity as MainActivity) cast throws ClassCastException if another activity hosts
        // this fragment. Only this button passes an argument, 60, to goHomePage.
        eventClick(requireView().findViewById(R.id.rt_advanced_1), {
            logD("点击！！！")
            (activity as MainActivity).goHomePage(60)
        })
        eventClick(requireView().findViewById(R.id.rt_advanced_2), { (activity as MainActivity).goHomePage() })
        eventClick(requireView().findViewById(R.id.rt_advanced_3), { (activity as MainActivity).goHomePage() })


        // Fade the title bar background in while the page scrolls down
        requireView().findViewById<NestedScrollView>(R.id.ns_task_center).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Computed once, when the listener is created. yh is the scroll distance over which
            // the title bar goes from clear to fully opaque.
            val yh = this@TaskCenterFragment.resources.getDimensionPixelSize(R.dimen.y650)

            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // A scrollY of 0 leaves the last color in place; only positive offsets repaint the
                // bar.
                if (scrollY > 0) {
                    if (scrollY < yh) {
                        // Below a tenth of yh the bar stays clear; above that, the blend follows
                        // scrollY / yh. Example with yh = 650: scrollY 50 is under 65 and gives 0,
                        // scrollY 325 gives 0.5, and scrollY 700 takes the else branch and the
                        // full color. Because the value jumps from 0 to 0.1 at yh / 10, the fade
                        // starts at 10% rather than at zero.
                        val progress = if (scrollY < yh / 10) 0.0f else scrollY.toFloat() / yh
                        // blendARGB interpolates each channel, alpha included, from 0 (transparent
                        // black) toward the opaque FF353653 color, so the bar's transparency and
                        // its tint change together.
                        requireView().findViewById<LinearLayout>(R.id.rl_top_title).setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(activity!!, R.color.FF353653), progress))
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.rl_top_title).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.FF353653))
                    }
                }
            }
        })

        initRefreshLayout()

        // The ad loader is created from the application context rather than the activity. It is
        // the only loader loadAd uses.
        val mTTAdManager: TTAdManager = TTAdManagerHolder.get()
        mTTAdNative = mTTAdManager.createAdNative(activity?.applicationContext)

        // Only videoVisible 0 hides both video sections; any other value shows them. Within this
        // fragment the flag is read only here, when the view is set up.
        if (Preference.videoVisible == 0) {
            requireView().findViewById<ShadowLinearLayout>(R.id.ll_video_task).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_video_new).visibility = View.GONE
        } else {
            requireView().findViewById<ShadowLinearLayout>(R.id.ll_video_task).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_video_new).visibility = View.VISIBLE
        }


    }

    /**
     * Page data is requested only for a logged-in user, but the first reward ad is preloaded in
     * every case.
     */
    override fun lazyLoad() {
        if (isLogin()) {
            presenter!!.pageTask(true)
        }
        // videoType 0 selects the first code id and any other value the second, the same choice
        // startRewardVideo makes. User ID 1 matches the videoIndex + 1 numbering that later loads
        // use for the next slot.
        loadAd(if (Preference.videoType == 0) "<reward-video-code-id>" else "<mob-reward-video-code-id>", 1)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_center_task
    }

    override fun attachPresenter(): TaskCenterPresent {
        return TaskCenterPresent()
    }


    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wrap: MessageWrap) {

        // Codes 100, 102 and 105 all lead to the same reload-or-reset, and any other code is
        // ignored. A logged-in user gets a fresh pageTask; a logged-out one gets resetAllView.
        if (wrap.code == 100 || wrap.code == 102 || wrap.code == 105) {
            if (isLogin()) presenter!!.pageTask(false) else resetAllView()
        }

    }


    /**
     * Only pull-to-refresh is used: load-more is switched off, so the footer is set but never
     * triggered.
     */
    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(MaterialHeader(HostApplication.application))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(HostApplication.application))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                logD("isLogin   " + isLogin())
                // A logged-out refresh sends no request and closes after 1000 ms. A logged-in one
                // stays open until pageTaskCallback closes it.
                if (isLogin()) presenter!!.pageTask(false) else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(1000)
            }
        })
    }

    /**
     * Reward text waiting to be shown. doTaskCallback sets it, and onResume uses it and then
     * clears it.
     */
    private var rewardVideoADExplain: String? = null

    /**
     * A fresh VideoTaskDialog is built for each reward, given this count and shown. Clearing the
     * field afterwards stops a later resume from showing the same text again.
     */
    override fun onResume() {
        super.onResume()
        rewardVideoADExplain?.let {
            initVideoTaskDialog()
            videoTaskDialog?.setCount(it)
            videoTaskDialog?.show()
            rewardVideoADExplain = null
        }
    }

    /**
     * The last page returned by the presenter. The tv_basie_2 click handler reads it to pick the
     * next video slot.
     */
    var taskCenter: TaskCenter? = null

    /**
     * Repaints the page from server data in blocks guarded by list sizes. The videos block runs
     * only when there are exactly 7 entries and the tasks block only when there are exactly 8;
     * otherwise that block leaves its views as they were. Task indexes map to rows: 0 and 1 are
     * the new-user rows, 2 to 4 the basic rows, and 5 to 7 the advanced rows.
     */
    override fun pageTaskCallback(data: TaskCenter) {


        taskCenter = data

        // Closes the spinner only when a pull started it; loads triggered by lazyLoad, onEvent or
        // doTaskCallback never open it.
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refreshLayout.isRefreshing)
            refreshLayout.finishRefresh(true)

        // TextUtils.isEmpty is true for both null and "", so either shows the number_0 string
        // instead of a blank.
        requireView().findViewById<TextView>(R.id.tv_certificate_sum_number).text = if (TextUtils.isEmpty(data.coin)) getString(R.string.number_0) else data.coin


        if (data.videos.size == 7) {
            // Each amount is shown with one decimal: cont 2 shows 2.0, and 1.25 rounds half-up to
            // 1.3. String.format uses the default locale, so the decimal separator can be a comma.
            requireView().findViewById<TextView>(R.id.tv_video_cont_1).text = String.format("%.1f", data.videos[0].cont)
            requireView().findViewById<TextView>(R.id.tv_video_cont_2).text = String.format("%.1f", data.videos[1].cont)
            requireView().findViewById<TextView>(R.id.tv_video_cont_3).text = String.format("%.1f", data.videos[2].cont)
            requireView().findViewById<TextView>(R.id.tv_video_cont_4).text = String.format("%.1f", data.videos[3].cont)
            requireView().findViewById<TextView>(R.id.tv_video_cont_5).text = String.format("%.1f", data.videos[4].cont)
            requireView().findViewById<TextView>(R.id.tv_video_cont_6).text = String.format("%.1f", data.videos[5].cont)

            // The finished badge appears for any status other than 0.
            requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_1).visibility = if (data.videos[0].status == 0) View.GONE else View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_2).visibility = if (data.videos[1].status == 0) View.GONE else View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_3).visibility = if (data.videos[2].status == 0) View.GONE else View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_4).visibility = if (data.videos[3].status == 0) View.GONE else View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_5).visibility = if (data.videos[4].status == 0) View.GONE else View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_6).visibility = if (data.videos[5].status == 0) View.GONE else View.VISIBLE
            requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_7).visibility = if (data.videos[6].status == 0) View.GONE else View.VISIBLE

            //1
            if (data.videos[0].status == 0) {
                // Status 0 keeps the row in the FFBD91FD color and enabled; any other value greys
                // it with FFDDDDDD and disables it. The next video's click handler reads this
                // enabled flag, so this block also enforces the watch order.
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_1).isEnabled = true
            } else {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDDDDDD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_1).isEnabled = false
            }
            //2
            if (data.videos[1].status == 0) {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_2).isEnabled = true
            } else {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDDDDDD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_2).isEnabled = false
            }

            //3
            if (data.videos[2].status == 0) {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_3).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_3).isEnabled = true
            } else {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_3).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDDDDDD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_3).isEnabled = false
            }
            //4
            if (data.videos[3].status == 0) {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_4).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_4).isEnabled = true
            } else {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_4).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDDDDDD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_4).isEnabled = false
            }

            //5
            if (data.videos[4].status == 0) {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_5).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_5).isEnabled = true
            } else {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_5).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDDDDDD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_5).isEnabled = false
            }


            //6
            if (data.videos[5].status == 0) {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_6).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_6).isEnabled = true
            } else {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_6).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDDDDDD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_6).isEnabled = false
            }
            //7
            if (data.videos[6].status == 0) {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_7).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_7).isEnabled = true
            } else {
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_7).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDDDDDD)
                requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_7).isEnabled = false
            }


        }

        if (data.tasks.size == 8) {

            requireView().findViewById<TextView>(R.id.tv_name_basie_1).text = data.tasks[2].display_name
            // Shows the name with progress. Example: status 2 and cond_num 5 give "name(2/5)".
            requireView().findViewById<TextView>(R.id.tv_name_basie_2).text = String.format("%s(%s/%s)", data.tasks[3].display_name, data.tasks[3].status, data.tasks[3].cond_num)
            requireView().findViewById<TextView>(R.id.tv_name_basie_3).text = data.tasks[4].display_name

            // Rows 2 and 4 count as done at status 1 or more, while row 3 waits until status
            // reaches cond_num. A done button is white with an FFB8B8B8 stroke and text, shows the
            // completed string and is disabled. An open one uses FFDFECFA with an FF519FF4 stroke
            // and text and shows to_finish.
            if (data.tasks[2].status >= 1) {
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.white)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).text = getString(R.string.completed)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).isEnabled = false
            } else {
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDFECFA)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).text = getString(R.string.to_finish)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_1).isEnabled = true
            }
            // Example: status 4 with cond_num 5 keeps the button open, and status 5 disables it.
            if (data.tasks[3].status >= data.tasks[3].cond_num) {
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.white)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).text = getString(R.string.completed)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).isEnabled = false
            } else {
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDFECFA)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).text = getString(R.string.to_finish)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_2).isEnabled = true
            }

            if (data.tasks[4].status >= 1) {
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.white)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).text = getString(R.string.completed)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).isEnabled = false
            } else {
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDFECFA)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).text = getString(R.string.to_finish)
                requireView().findViewById<RoundTextView>(R.id.tv_basie_3).isEnabled = true
            }

            //1
            requireView().findViewById<TextView>(R.id.tv_new_user_1).text = data.tasks[0].display_name
            //2
            requireView().findViewById<TextView>(R.id.tv_new_user_2).text = data.tasks[1].display_name

            //1
            if (data.tasks[0].status >= 1) {
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.white)
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).text = getString(R.string.completed)
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).isEnabled = false
            } else {
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFE5DDF6)
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFA58AE1))
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFA58AE1))
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).text = getString(R.string.to_finish)
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).isEnabled = true

                // AppBean.isShowRealName is set before the dialog is shown. The real-name prompt
                // therefore appears at most once while that flag stays true, however often the
                // page reloads.
                if (!AppBean.isShowRealName) {
                    AppBean.isShowRealName = true
                    initDialog()
                    realNameDialog?.show()
                }
            }
            // 2
            if (data.tasks[1].status >= 1) {
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.white)
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).text = getString(R.string.completed)
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).isEnabled = false

            } else {
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFE5DDF6)
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFA58AE1))
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFA58AE1))
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).text = getString(R.string.to_finish)
                requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).isEnabled = true
            }

            //1
            requireView().findViewById<TextView>(R.id.tv_advanced_1).text = data.tasks[5].display_name
            //2
            requireView().findViewById<TextView>(R.id.tv_advanced_2).text = data.tasks[6].display_name
            //3
            requireView().findViewById<TextView>(R.id.tv_advanced_3).text = data.tasks[7].display_name


            // The advanced rows use the same status >= 1 rule, with FFFBECEC and FFEF3E3E as their
            // open colors.
            if (data.tasks[5].status >= 1) {
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.white)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).text = getString(R.string.completed)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).isEnabled = false

            } else {
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFFBECEC)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).text = getString(R.string.to_finish)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).isEnabled = true
            }

            if (data.tasks[6].status >= 1) {
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.white)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).text = getString(R.string.completed)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).isEnabled = false

            } else {
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFFBECEC)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).text = getString(R.string.to_finish)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).isEnabled = true
            }

            if (data.tasks[7].status >= 1) {
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.white)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFB8B8B8))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).text = getString(R.string.completed)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).isEnabled = false

            } else {
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFFBECEC)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).text = getString(R.string.to_finish)
                requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).isEnabled = true
            }

        }


    }

    var mHasShowDownloadActive = false

    /**
     * On success the page is reloaded, and the reward text is saved so that onResume can show it.
     * That is the point where the user has come back from the ad, because this callback may arrive
     * while the ad is still in front of the fragment; when the user is already back, it is shown
     * at once.
     */
    override fun doTaskCallback(data: Boolean, rewardVideoADExplain: String?) {

        // On false the page is not reloaded, no reward text is stored, and only the failure
        // message is shown.
        if (data) {
            presenter!!.pageTask(false)
            this.rewardVideoADExplain = rewardVideoADExplain
            // While the fragment is resumed, no lifecycle onResume will arrive until after a
            // pause, so it is called directly to show the dialog now. This also runs
            // super.onResume() a second time.
            if (isResumed) onResume()
        } else
            showMessage("奖励发放失败，请联系管理人员")

    }


    /**
     * Builds the real-name dialog once and keeps it. Its confirm button opens RealNameActivity
     * through startIsLoginActivity.
     */
    private fun initDialog() {
        if (realNameDialog != null) {
            return
        }
        realNameDialog = RealNameDialog(activity!!)
        realNameDialog?.confirmTipDialogClick = object : RealNameDialog.ConfirmTipDialogClick {
            override fun confirmTipDialogClick() {
                startIsLoginActivity(RealNameActivity::class.java)
            }
        }
    }


    /**
     * Slot number of the most recently started video. It is written just before each next-ad load
     * and starts at 1.
     */
    var index = 1

    /**
     * Shows the cached ad for videoIndex, then at once requests the next ad with videoIndex + 1 as
     * its user ID, so the following slot's ad loads while the current one plays. Example: tapping
     * video 3 shows the ad loaded earlier and requests a new one with user ID 4.
     */
    private fun startRewardVideo(videoIndex: Int) {
        // While isShowTip is false, every tap builds a new ShowVideoDialog, and the show-and-load
        // steps run only when it is confirmed. This class never sets isShowTip, so the prompt
        // comes back on each tap while the flag stays false.
        if (!Preference.isShowTip) {
            showVideoDialog = ShowVideoDialog(activity!!)
            showVideoDialog?.setConfirmTipDialogClick(object : ShowVideoDialog.ConfirmTipDialogClick {
                override fun confirmTipDialogClick() {
                    mttRewardVideoAd?.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
                    mttRewardVideoAd = null
                    index = videoIndex
                    loadAd(if (Preference.videoType == 0) "<reward-video-code-id>" else "<mob-reward-video-code-id>", videoIndex+1)
                }
            })
            showVideoDialog?.show()
            return
        }
        mttRewardVideoAd?.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
        // Cleared before the new load starts, so a tap that comes before the next ad has loaded
        // finds null and shows nothing.
        mttRewardVideoAd = null
        index = videoIndex
        loadAd(if (Preference.videoType == 0) "<reward-video-code-id>" else "<mob-reward-video-code-id>", videoIndex+1)

    }


    /**
     * userID is sent to the SDK as a decimal string together with fixed media extra data, in
     * vertical orientation. The result goes to a TaskCenterRewardVideoAdListener that receives
     * this fragment.
     */
    private fun loadAd(codeId: String, userID: Int) {
        val adSlot: AdSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setUserID(userID.toString())
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build()

        mTTAdNative?.loadRewardVideoAd(adSlot, TaskCenterRewardVideoAdListener(this))
    }


    /**
     * Resets the page to logged-out defaults: balance number_0, counters 0.0, no finished badges,
     * every video row enabled in the FFBD91FD color, and every task button open with to_finish.
     * Because every video row ends up enabled, only video 1 passes the order check in the click
     * handlers until fresh data arrives.
     */
    private fun resetAllView() {

        requireView().findViewById<TextView>(R.id.tv_certificate_sum_number).text = getString(R.string.number_0)
        requireView().findViewById<TextView>(R.id.tv_video_cont_1).text = String.format("%.1f", 0.0)
        requireView().findViewById<TextView>(R.id.tv_video_cont_2).text = String.format("%.1f", 0.0)
        requireView().findViewById<TextView>(R.id.tv_video_cont_3).text = String.format("%.1f", 0.0)
        requireView().findViewById<TextView>(R.id.tv_video_cont_4).text = String.format("%.1f", 0.0)
        requireView().findViewById<TextView>(R.id.tv_video_cont_5).text = String.format("%.1f", 0.0)
        requireView().findViewById<TextView>(R.id.tv_video_cont_6).text = String.format("%.1f", 0.0)

        requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_1).visibility = View.GONE
        requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_2).visibility = View.GONE
        requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_3).visibility = View.GONE
        requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_4).visibility = View.GONE
        requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_5).visibility = View.GONE
        requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_6).visibility = View.GONE
        requireView().findViewById<RoundTextView>(R.id.rt_finished_reading_7).visibility = View.GONE

        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_1).isEnabled = true
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_2).isEnabled = true
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_3).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_3).isEnabled = true
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_4).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_4).isEnabled = true
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_5).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_5).isEnabled = true
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_6).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_6).isEnabled = true
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_7).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFBD91FD)
        requireView().findViewById<RoundRelativeLayout>(R.id.ll_video_7).isEnabled = true


        requireView().findViewById<RoundTextView>(R.id.tv_basie_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDFECFA)
        requireView().findViewById<RoundTextView>(R.id.tv_basie_1).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
        requireView().findViewById<RoundTextView>(R.id.tv_basie_1).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
        requireView().findViewById<RoundTextView>(R.id.tv_basie_1).text = getString(R.string.to_finish)
        requireView().findViewById<RoundTextView>(R.id.tv_basie_1).isEnabled = true
        requireView().findViewById<RoundTextView>(R.id.tv_basie_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDFECFA)
        requireView().findViewById<RoundTextView>(R.id.tv_basie_2).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
        requireView().findViewById<RoundTextView>(R.id.tv_basie_2).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
        requireView().findViewById<RoundTextView>(R.id.tv_basie_2).text = getString(R.string.to_finish)
        requireView().findViewById<RoundTextView>(R.id.tv_basie_2).isEnabled = true

        requireView().findViewById<RoundTextView>(R.id.tv_basie_3).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFDFECFA)
        requireView().findViewById<RoundTextView>(R.id.tv_basie_3).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
        requireView().findViewById<RoundTextView>(R.id.tv_basie_3).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FF519FF4))
        requireView().findViewById<RoundTextView>(R.id.tv_basie_3).text = getString(R.string.to_finish)
        requireView().findViewById<RoundTextView>(R.id.tv_basie_3).isEnabled = true

        //1
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFE5DDF6)
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFA58AE1))
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFA58AE1))
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).text = getString(R.string.to_finish)
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_1).isEnabled = true
        //2
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFE5DDF6)
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFA58AE1))
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFA58AE1))
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).text = getString(R.string.to_finish)
        requireView().findViewById<RoundTextView>(R.id.rt_new_user_2).isEnabled = true


        //1
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFFBECEC)
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).text = getString(R.string.to_finish)
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_1).isEnabled = true
        //2
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFFBECEC)
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).text = getString(R.string.to_finish)
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_2).isEnabled = true

        //3
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).delegate.backgroundColor = ContextCompat.getColor(activity!!.applicationContext, R.color.FFFBECEC)
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).delegate.setStrokeColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).setTextColor(ContextCompat.getColor(activity!!.applicationContext, R.color.FFEF3E3E))
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).text = getString(R.string.to_finish)
        requireView().findViewById<RoundTextView>(R.id.rt_advanced_3).isEnabled = true
    }


    /**
     * Called for every reward, so each call replaces the previous dialog. Its confirm button gets
     * a new TaskCenterVideoTaskDialogConfirmListener.
     */
    private fun initVideoTaskDialog() {
        videoTaskDialog = VideoTaskDialog(activity!!)
        videoTaskDialog?.setConfirmTipDialogClick(TaskCenterVideoTaskDialogConfirmListener())
    }

    /**
     * Built on the first share tap and reused on every later tap.
     */
    private fun initShareDialog() {
        if (shareDialog != null) {
            return
        }
        shareDialog = ShareDialog(activity!!)
    }

    /**
     * Unregistering here ends onEvent delivery for this instance; registration happened in
     * initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }


}
