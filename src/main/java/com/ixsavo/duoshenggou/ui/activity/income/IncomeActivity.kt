/*
 * Shows the income statement screen. It hides the inherited title bar, builds its own header and
 * asks the presenter for the bonus data. The data lands in pageCPSBonusCallback, which stores it
 * in pageCPSBonus and fills one shared set of TextViews with either the self or the family
 * figures, chosen by type. The two tab buttons change type, swap their background colours and
 * refill the same views from the stored data. The settlement row passes the selected tab's sum and
 * type on to IncomeDetailsActivity.
 */
package com.ixsavo.duoshenggou.ui.activity.income

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseMvpActivity
import com.ixsavo.duoshenggou.ui.activity.incomedetails.IncomeDetailsActivity
import com.ixsavo.duoshenggou.ui.activity.withdrawal.WithdrawalRecordActivity
import com.ixsavo.resource.net.response.PageCPSBonus
import com.ixsavo.resource.util.StringUtil
import com.ixsavo.resource.widget.RoundRelativeLayout

import io.reactivex.rxjava3.functions.Consumer

class IncomeActivity : BaseMvpActivity<IncomeContract.View, IncomePresent>(), IncomeContract.View {
    /**
     * Stays null until pageCPSBonusCallback runs. The click handlers check it before using !!, so
     * a tap that comes before the data arrives cannot throw here.
     */
    private var pageCPSBonus: PageCPSBonus? = null

    /**
     * Starts at 1, the personal tab; pageCPSBonusCallback shows the figures of the selected tab.
     */
    private var type: Int = 1

    override fun initData() {
        this.hideTitleBar()
    }

    override fun start() {
        // The call is null-safe: with no presenter, no request is made and the figure views keep
        // their layout text.
        presenter?.pageCPSBonus()
    }

    override fun initView() {
        this.hideTitleBar()
        this.findViewById<TextView>(R.id.tv_title_top).run {
            this.text = getString(R.string.income_statement)
        }
        this.findViewById<TextView>(R.id.tv_right_title).run {
            this.visibility = View.GONE
        }
        this.findViewById<ImageView>(R.id.iv_back_top).run {
            this.visibility = View.VISIBLE
        }

        // Pushes the custom header down by the status bar height, since the inherited title bar is
        // hidden and the header takes its place.
        this.findViewById<RelativeLayout>(R.id.ll_income_top).run {
            this.setPadding(0, this@IncomeActivity.getStatusBarHeight(this@IncomeActivity), 0, 0)
        }
        val ivBackTop = this.findViewById<ImageView>(R.id.iv_back_top)
        eventClick(ivBackTop, Consumer {
            close()
        })

        val rlIncomeSettlementDetails = this.findViewById<RoundRelativeLayout>(R.id.rl_income_settlement_details)
        eventClick(rlIncomeSettlementDetails, Consumer {
            // There is no sum to pass until data has arrived, so a tap that comes earlier does
            // nothing.
            if (pageCPSBonus == null)
                return@Consumer
            val bundle = Bundle()
            // The sum follows the selected tab. For example, with type 2 and family.sum 12.5, the
            // bundle carries sum 12.5 and type 2, so the details screen gets both the amount and
            // which tab it belongs to.
            bundle.putDouble("sum", if (type == 1) pageCPSBonus!!.self.sum else pageCPSBonus!!.family.sum)
            bundle.putInt("type", type)
            startActivity(IncomeDetailsActivity::class.java, bundle)

        })
        val rlWithdrawalDetails = this.findViewById<RoundRelativeLayout>(R.id.rl_withdrawal_details)
        eventClick(rlWithdrawalDetails, Consumer {
            startActivity(WithdrawalRecordActivity::class.java)

        })
        val btBuyAndShare = this.findViewById<Button>(R.id.bt_buy_and_share)
        eventClick(btBuyAndShare, Consumer {
            // Tapping the tab that is already selected returns at once, with no recolouring and no
            // redraw.
            if (type == 1)
                return@Consumer
            type = 1
            // The selected tab gets R.color.FF00000000 and the other gets R.color.FF9F3FF5; the
            // team handler applies the same pair the other way round.
            this.findViewById<Button>(R.id.bt_buy_and_share).run {
                this.setBackgroundColor(ContextCompat.getColor(HostApplication.application!!, R.color.FF00000000))
            }
            this.findViewById<Button>(R.id.bt_team_benefits).run {
                this.setBackgroundColor(ContextCompat.getColor(HostApplication.application!!, R.color.FF9F3FF5))
            }
            // type and the colours change before this check. A switch made before loading
            // therefore still sticks, and pageCPSBonusCallback later renders the chosen tab.
            if (pageCPSBonus == null)
                return@Consumer
            // Writes the self figures into the same view IDs that the team handler and the
            // callback also write. Money values go through StringUtil.formatDouble with a ￥
            // prefix, and the pay counts are shown as plain integer text.
            this.findViewById<TextView>(R.id.tv_self_last_month_finished).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.self.last_month_finished))
            this.findViewById<TextView>(R.id.tv_self_this_month_freezed).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.self.this_month_freezed))
            this.findViewById<TextView>(R.id.tv_self_last_month_freezed).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.self.last_month_freezed))
            this.findViewById<TextView>(R.id.tv_self_today_pay_num).text = pageCPSBonus!!.self.today_pay_num.toString()
            this.findViewById<TextView>(R.id.tv_self_today_freezed).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.self.today_freezed))
            this.findViewById<TextView>(R.id.tv_self_today_finished).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.self.today_finished))
            this.findViewById<TextView>(R.id.tv_self_yesterday_pay_num).text =
                    pageCPSBonus!!.self.yesterday_pay_num.toString()
            this.findViewById<TextView>(R.id.tv_yesterday_freezed).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.self.yesterday_freezed))
            this.findViewById<TextView>(R.id.tv_yesterday_finished).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.self.yesterday_finished))
        })
        val btTeamBenefits = this.findViewById<Button>(R.id.bt_team_benefits)
        eventClick(btTeamBenefits, Consumer {
            // Mirrors the personal tab handler: type 2 selects the family figures, and tapping it
            // again does nothing.
            if (type == 2)
                return@Consumer
            type = 2
            this.findViewById<Button>(R.id.bt_buy_and_share).run {
                this.setBackgroundColor(ContextCompat.getColor(HostApplication.application!!, R.color.FF9F3FF5))
            }
            this.findViewById<Button>(R.id.bt_team_benefits).run {
                this.setBackgroundColor(ContextCompat.getColor(HostApplication.application!!, R.color.FF00000000))
            }
            // As with the personal tab, type and colours already reflect the team tab even when no
            // data has loaded yet.
            if (pageCPSBonus == null)
                return@Consumer
            // Despite the tv_self_ prefix, these views now show family values. Any view added to
            // one tab must also be added to the other handler and to the callback, or it will keep
            // stale figures after a switch.
            this.findViewById<TextView>(R.id.tv_self_last_month_finished).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.family.last_month_finished))
            this.findViewById<TextView>(R.id.tv_self_this_month_freezed).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.family.this_month_freezed))
            this.findViewById<TextView>(R.id.tv_self_last_month_freezed).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.family.last_month_freezed))
            this.findViewById<TextView>(R.id.tv_self_today_pay_num).text =
                    pageCPSBonus!!.family.today_pay_num.toString()
            this.findViewById<TextView>(R.id.tv_self_today_freezed).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.family.today_freezed))
            this.findViewById<TextView>(R.id.tv_self_today_finished).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.family.today_finished))
            this.findViewById<TextView>(R.id.tv_self_yesterday_pay_num).text =
                    pageCPSBonus!!.family.yesterday_pay_num.toString()
            this.findViewById<TextView>(R.id.tv_yesterday_freezed).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.family.yesterday_freezed))
            this.findViewById<TextView>(R.id.tv_yesterday_finished).text =
                    String.format("￥%s", StringUtil.formatDouble(pageCPSBonus!!.family.yesterday_finished))
        })
        // Hands this activity to the presenter as its IncomeContract.View, once all the click
        // handlers above are in place.
        presenter?.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_income
    }

    /**
     * Each call builds a new IncomePresent, with no shared instance.
     */
    override fun attachPresenter(): IncomePresent {
        return IncomePresent()
    }

    /**
     * Renders the figures of the selected tab, so a response that arrives after switching to
     * type 2 shows the team numbers.
     */
    override fun pageCPSBonusCallback(data: PageCPSBonus) {
        // Keeps the response so that later tab switches and the settlement row can reuse it
        // without a new request.
        this.pageCPSBonus = data
        // Picks self when type is 1 and family for any other value. A response that arrives after
        // the user has chosen the team tab therefore shows the team figures straight away.
        val shown = if (type == 1) data.self else data.family
        // The cumulative total and the balance below do not depend on the tab. bonus_sum is
        // inserted as is, without formatDouble, unlike every other money value here.
        this.findViewById<TextView>(R.id.tv_cumulative_income_value).text = String.format("￥%s", data.bonus_sum)
        // The label text and the formatted bonus_current are joined into a single string.
        this.findViewById<TextView>(R.id.tv_bonus_current).text =
                String.format("账户余额￥%s", StringUtil.formatDouble(data.bonus_current))
        this.findViewById<TextView>(R.id.tv_self_last_month_finished).text =
                String.format("￥%s", StringUtil.formatDouble(shown.last_month_finished))
        this.findViewById<TextView>(R.id.tv_self_this_month_freezed).text =
                String.format("￥%s", StringUtil.formatDouble(shown.this_month_freezed))
        this.findViewById<TextView>(R.id.tv_self_last_month_freezed).text =
                String.format("￥%s", StringUtil.formatDouble(shown.last_month_freezed))
        // The pay counts skip the ￥ prefix and formatDouble because they are counts, not amounts.
        this.findViewById<TextView>(R.id.tv_self_today_pay_num).text = shown.today_pay_num.toString()
        this.findViewById<TextView>(R.id.tv_self_today_freezed).text =
                String.format("￥%s", StringUtil.formatDouble(shown.today_freezed))
        this.findViewById<TextView>(R.id.tv_self_today_finished).text =
                String.format("￥%s", StringUtil.formatDouble(shown.today_finished))
        this.findViewById<TextView>(R.id.tv_self_yesterday_pay_num).text = shown.yesterday_pay_num.toString()
        // These two views lack the tv_self_ prefix but follow the same rule as the rest: they show
        // the yesterday figures of the selected tab.
        this.findViewById<TextView>(R.id.tv_yesterday_freezed).text =
                String.format("￥%s", StringUtil.formatDouble(shown.yesterday_freezed))
        this.findViewById<TextView>(R.id.tv_yesterday_finished).text =
                String.format("￥%s", StringUtil.formatDouble(shown.yesterday_finished))
    }
}
