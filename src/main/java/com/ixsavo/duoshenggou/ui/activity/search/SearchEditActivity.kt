/*
 * Shows a goods search screen with a keyword box, a saved search history list and three swipeable
 * result tabs, one SearchGoodsFragment per platform. initData fills fragmentList and may pass in a
 * starting keyword through the "searchTitle" bundle entry. initView wires the tab indicator, the
 * pager and the click handlers. A search from the button or a history item hides the history list,
 * gives the keyword to every fragment, and asks only the visible fragment to search now. The other
 * tabs search when first selected.
 */
package com.ixsavo.duoshenggou.ui.activity.search

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.ixsavo.duoshenggou.HostApplication
import com.ixsavo.duoshenggou.R
import com.ixsavo.duoshenggou.mvp.BaseActivity
import com.ixsavo.duoshenggou.ui.adapter.SearchHistoryAdapter
import com.ixsavo.duoshenggou.ui.adapter.SearchIndicatorAdapter
import com.ixsavo.duoshenggou.ui.fragment.search.SearchGoodsFragment
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_search_edit.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 商品搜索页面
 */
class SearchEditActivity:BaseActivity() {

    /**
     * Holds the three result fragments in tab order. It stays null until initData fills it, and
     * the pager adapter and click handlers dereference it with !!.
     */
    private var fragmentList: ArrayList<Fragment>? = null
    private var searchTitle: String? = null

    fun getSearchHistoryAdapter(): SearchHistoryAdapter? {
        return searchHistoryAdapter
    }

    fun setSearchHistoryAdapter(searchHistoryAdapter: SearchHistoryAdapter?) {
        this.searchHistoryAdapter = searchHistoryAdapter
    }

    private var searchHistoryAdapter: SearchHistoryAdapter? = null
    /**
     * The history entries, taken from the stored search_history string by splitting it on "&".
     */
    private var histories: List<String>? = null

    fun getHistories(): List<String>? {
        return histories
    }

    fun setHistories(histories: List<String>?) {
        this.histories = histories
    }

    override fun start() {
    }

    override fun initView() {
        magic_indicator.setBackgroundColor(ContextCompat.getColor(HostApplication.application!!, R.color.white))
        val mDataList = ArrayList<String>()
        // The label order must match the fragment order in initData: taobao with "tb", JD with
        // "jd", PDD with "pdd". Tapping label i opens page i.
        mDataList.add(getString(R.string.taobao))
        mDataList.add(getString(R.string.JD))
        mDataList.add(getString(R.string.PDD))
        val adapter = SearchIndicatorAdapter(mDataList)
        adapter.onClickItemListener = object : SearchIndicatorAdapter.OnClickItemListener{
            override fun onClickItem(position: Int) {
                vp_fragment.currentItem = position
            }
        }

        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = adapter
        magic_indicator.navigator = commonNavigator
        val fragmentManager = supportFragmentManager
        // A limit of 2 keeps all three pages alive while swiping.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT still resumes only the visible one.
        vp_fragment.offscreenPageLimit = 2
        // getItem and getCount read fragmentList with !!, so the list must already be built when
        // the pager first queries this adapter.
        val fragmentPagerAdapter = object : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getItem(position: Int): Fragment {
                return fragmentList!!.get(position)
            }

            override fun getCount(): Int {
                return fragmentList!!.size
            }
        }
        vp_fragment.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // A fragment whose isLoad flag is false searches the title it already holds. For
            // example, after searching "phone" on tab 0, swiping to tab 1 makes the "jd" fragment
            // run its own search for "phone".
            override fun onPageSelected(position: Int) {
                val fragment = fragmentList!![position]
                if (!(fragment as SearchGoodsFragment).isLoad){
                    fragment.searchTitle()
                }
            }

        })
        vp_fragment.adapter = fragmentPagerAdapter
        vp_fragment.currentItem = 0
        ViewPagerHelper.bind(magic_indicator, vp_fragment)

        eventClick(iv_delete,
                Consumer {
                    rt_input_goods_search.setText("")
                }
        )

        eventClick(iv_back_search,
                Consumer {
                    close()
                }
        )

        eventClick(tv_search,
                Consumer{
                    val input = rt_input_goods_search.editableText.toString()
                    // Trimming means input that is only spaces becomes empty and gets the message
                    // instead of a search. For example, "  phone " is searched as "phone".
                    val keyword = input.trim()
                    if (keyword.isNotEmpty()){
                        if (ll_search_history.visibility == View.VISIBLE){
                            ll_search_history.visibility = View.GONE
                        }
                        val fragment = fragmentList!![vp_fragment.currentItem]

                        // Every fragment gets the keyword, but only the current one searches
                        // immediately. The rest wait for onPageSelected.
                        fragmentList?.forEach {
                            (it as SearchGoodsFragment).setTitle(keyword)
                        }
                        (fragment as SearchGoodsFragment).searchTitle(keyword)


                    }else{
                        showMessage("搜索关键值不能为空")
                    }

                })
        histories = mutableListOf()
        // The adapter is built on an empty mutable list. Stored entries are added through addAll
        // further down.
        searchHistoryAdapter = SearchHistoryAdapter(applicationContext, histories!!, R.layout.item_search_history)
        searchHistoryAdapter!!.onItemClickListener = object : SearchHistoryAdapter.OnItemClickListener {
            override fun onItemClick(text: String, position: Int) {
                val keyword: CharSequence = text
                // An empty history entry is ignored. A non-empty one is put into the input box and
                // follows the same path as the search button, without trimming.
                if (keyword.isNotEmpty()){
                    rt_input_goods_search.setText(keyword)
                    if (ll_search_history.visibility == View.VISIBLE){
                        ll_search_history.visibility = View.GONE

                    }
                    val fragment = fragmentList!![vp_fragment.currentItem]
                    fragmentList?.forEach {
                        (it as SearchGoodsFragment).setTitle(text)
                    }
                    (fragment as SearchGoodsFragment).searchTitle(text)
                }
            }
        }


        search_history.run {
            layoutManager = LinearLayoutManager(this@SearchEditActivity)
            this.adapter = searchHistoryAdapter
        }

        eventClick(tv_delete_history,
                Consumer{
                    // Clearing writes an empty string, so the isNotEmpty check below skips loading
                    // on the next start.
                    Preference.search_history = ""
                    getSearchHistoryAdapter()!!.clear()
                })
        val value = Preference.search_history
        if (value.isNotEmpty()){
            // The stored value is a single "&"-joined string. For example, "phone&shoes" becomes
            // the entries "phone" and "shoes".
            histories = value.split("&")
            searchHistoryAdapter!!.addAll(histories)
        }



    }

    override fun initData() {
        hideTitleBar()
        // The top padding equals the status bar height, so the content sits below the status bar
        // once the title bar is hidden.
        ll_search_edit.setPadding(0, getStatusBarHeight(this), 0, 0)
        getBundle()?.let {
           searchTitle = it.getString("searchTitle")
        }
        // The order of the adds sets the tab order, and it must match the indicator labels in
        // initView.
        fragmentList = ArrayList<Fragment>()

        fragmentList?.apply {
            add(SearchGoodsFragment.getInstance("tb"))
        }
        fragmentList?.apply {
            add(SearchGoodsFragment.getInstance("jd"))
        }
        fragmentList?.apply {
            add(SearchGoodsFragment.getInstance("pdd"))
        }
        // isSupportChinese(true) is set on the input before any starting keyword is written into
        // it.
        rt_input_goods_search.isSupportChinese(true)
        // With no incoming keyword, the history list is shown. With one, the history is hidden and
        // the first tab searches it as soon as it is shown (its lazyLoad).
        if (TextUtils.isEmpty(searchTitle)) {
            ll_search_history.visibility = View.VISIBLE
        }else{
            ll_search_history.visibility = View.GONE
            // The incoming keyword is placed in the input box so that a later tap on the search
            // button searches it again.
            rt_input_goods_search.setText(searchTitle!!)

            // Position 0 is the first tab and matches currentItem 0 set in initView. Every tab only
            // receives the title here; each searches it when first shown.
            fragmentList!![0].run {

                fragmentList?.forEach {
                    (it as SearchGoodsFragment).setTitle(searchTitle!!)

                }
            }


        }
    }


    /**
     * Supplies the layout whose views are reached through the synthetic imports above.
     */
    override fun layoutId(): Int {
        return R.layout.activity_search_edit
    }
}
