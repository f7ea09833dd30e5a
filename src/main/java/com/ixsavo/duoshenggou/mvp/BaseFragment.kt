/*
 * Base fragment that inflates a layout and runs initView on each new view. It calls lazyLoad once
 * per fragment instance, either right after the view is created or on the first resume, depending
 * on lazyLoading. It offers the same login, navigation and throttled-click helpers as the dialog
 * base, but hands loading indicators and closing to the host activity. Click subscriptions are
 * cleared with each view, and the composite is disposed for good in onDestroy.
 */
package com.ixsavo.duoshenggou.mvp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding4.view.clicks
import com.ixsavo.resource.RootApplication
import com.ixsavo.resource.extend.otherWise
import com.ixsavo.resource.util.ToastSimple
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer

abstract class BaseFragment(private var lazyLoading:Boolean=true):Fragment(),BaseScopeKt,MyBaseView{

    /**
     * This is set once lazyLoad has run and is never reset. A recreated view therefore gets
     * initView again but no second lazyLoad.
     */
    private var hasLoadData = false
    /**
     * This becomes true in onViewCreated and is not cleared in onDestroyView.
     */
    private var isViewPrepare = false

    val mCompositeDisposable:CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * 获取当前页面的fragment的布局id
     * @return
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化view
     * @return
     */
    abstract fun initView()

    /**
     * 懒加载
     * 该方法只会在在view初始化完成并对用户可见的时候进行调用
     * 你可在该方法中进行 网络请求
     * @return
     */
    abstract fun lazyLoad()

    fun getBundle(): Bundle? {
        return arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true
        initView()
        // With lazyLoading false, data loads right after initView; otherwise it waits for
        // onResume. For example, BaseFragment(false) loads in onViewCreated, and the following
        // onResume finds hasLoadData set and does nothing.
        if (lazyLoading.not()){
            lazyLoadDataIfPrepared()
        }
    }

    override fun onResume() {
        super.onResume()
        // This repeats the check in lazyLoadDataIfPrepared, so later resumes do nothing once data
        // has loaded.
        if (isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    /**
     * fragment是activity类型关闭其activity
     * */
    override fun close() {
        if(activity!=null)activity!!.finish()
    }

    /**
     * 判断是否登录
     * */
    override fun isLogin(): Boolean {
        return TextUtils.isEmpty(Preference.api_token).not()
    }

    /**
     * 未登录状态跳转到登录页面
     * return 为true 表示登录 false 未登录
     * */
    override fun isLoginToActivity(): Boolean {
        var isLogin=true
        if (this.isLogin().not()) {
            isLogin=false
            startActivity(RootApplication.application!!.getActivityImpl("LoginActivity"))
        }
        return isLogin
    }

    /**
     * 判断当前登录
     *
     * @param bundle
     */
    override fun startIsLoginActivity(clazz: Class<*>, bundle: Bundle?) {
        if (this.isLoginToActivity()) startActivity(clazz, bundle)
    }

    /**
     * 判断当前登录
     */
    override fun startIsLoginActivity(clazz: Class<*>) {
        if (this.isLoginToActivity()) startActivity(clazz)
    }

    override fun startActivity(clazz: Class<*>) {
        val intent = Intent(activity, clazz)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        super.startActivity(intent)
    }

    override fun startActivity(clazz: Class<*>, bundle: Bundle?) {
        val it = Intent(activity, clazz)
        if (bundle != null) {
            it.putExtras(bundle)
        }
        it.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        super.startActivity(it)
    }

    override fun eventClick(view: View, consumer: Consumer<Unit>) {
        eventClick(view, 1000L, consumer)
    }

    override fun eventClick(view: View, milliseconds: Long, consumer: Consumer<Unit>) {
        mCompositeDisposable.add(view.clicks()
                .throttleFirst(milliseconds, java.util.concurrent.TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer))
    }

    private fun lazyLoadDataIfPrepared() {
        if (isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    override fun showMessage(msg: String,seconds:Double) {
        ToastSimple.show(msg,seconds)
    }

    override fun showMessage(msg: String) {
        showMessage(msg, 2.0)
    }

    override fun showLoading() {
        // The host activity must implement MyBaseView, or the cast throws. When no host is
        // attached, the call is ignored.
        if(activity!=null)(activity as MyBaseView).showLoading()
    }

    override fun dismissLoading() {
        if(activity!=null)(activity as MyBaseView).dismissLoading()
    }

    override fun getAppCompatActivity(): AppCompatActivity {
        // This throws when the fragment is not attached, because a null activity cannot be cast to
        // a non-null type.
        return (activity as AppCompatActivity)
    }

    /**
     * Click subscriptions on the view end with it; initView binds the recreated view again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mCompositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unlike clear in onDestroyView, dispose is final: any eventClick subscription added
        // afterwards is disposed as soon as it is added.
        mCompositeDisposable.isDisposed.otherWise {
            mCompositeDisposable.dispose()
        }
    }

    open fun getStatusBarHeight(context: Context): Int {
        var height = 0

        // android:dimen/status_bar_height
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = context.resources.getDimensionPixelOffset(resourceId)
        }
        return height
    }
}
