/*
 * Base screen that wraps each subclass layout under a shared title bar, sets up a transparent
 * status bar, and provides login checks, navigation, toasts, loading dialogs and throttled click
 * handling. onCreate runs a fixed sequence: it builds the view tree, sets window modes, then calls
 * initData, initView and start, which subclasses supply. Click handlers from eventClick are
 * collected in mCompositeDisposable and released in onDestroy. The title bar fields are filled
 * while the view tree is built, so the title and status-bar helpers only work after that step.
 */
package com.ixsavo.duoshenggou.mvp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.jakewharton.rxbinding4.view.clicks
import com.ixsavo.common.R
import com.ixsavo.resource.RootApplication
import com.ixsavo.resource.manager.DialogManager
import com.ixsavo.resource.util.ToastSimple
import com.ixsavo.resource.util.prefence.Preference

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit

abstract class BaseActivity : PermissionRequestActivity(), BaseScopeKt ,MyBaseView {

    /**
     * Created lazily on the first eventClick; the back-button binding in initTitle already does
     * this during onCreate.
     */
    val mCompositeDisposable by lazy { CompositeDisposable() }
    private var titleBar: View? = null
    private var tvTitle: TextView?=null
    private var ivBack: ImageView?=null
    private var tv_right: TextView?=null
    /**
     * setContentView must run before init, because setStatusBar pads titleBar with a non-null
     * assertion. initView runs after initData, so views can use data that is already loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView()
        init()
        initData()
        initView()
        start()
    }

    /**
     * Returns the launching intent's extras, or null when the intent has none.
     */
    open fun getBundle(): Bundle? {
        return intent.extras
    }

    abstract fun layoutId(): Int
    abstract fun start()
    abstract fun initData()
    abstract fun initView()

    /**
     * Builds a vertical LinearLayout holding the shared title bar above the subclass layout, and
     * appends it to android.R.id.content. Both layouts are inflated with a null parent, so their
     * root layout params are not used. The content gets explicit MATCH_PARENT params, while the
     * title bar takes the container's default params.
     */
    private fun setContentView() {
        val rootView = findViewById<ViewGroup>(android.R.id.content)
        val customView = LinearLayout(this)
        customView.orientation = LinearLayout.VERTICAL
        customView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val contentView = layoutInflater.inflate(layoutId(),null)
        titleBar = layoutInflater.inflate(R.layout.include_title,null)
        initTitle()
        customView.addView(titleBar)
        customView.addView(contentView,LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT))
        rootView!!.addView(customView)

    }

    private fun initTitle(){
        tvTitle=titleBar?.findViewById(R.id.tv_title)
        ivBack = titleBar?.findViewById(R.id.iv_back)
        tv_right = titleBar?.findViewById(R.id.tv_right)
        // Routes the back icon through backFinish so subclasses can override what back does; the
        // icon must exist in include_title or the assertion throws.
        eventClick(ivBack!!) {
            backFinish()
        }
    }

    /**
     * 关闭当前页面
     */
    open fun backFinish(){
        finish()
    }

    private fun init() {
        // setSoftInputMode replaces the whole mode, so after the second call the window is in
        // state-visible plus adjust-pan mode.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setStatusBar(true, this)
    }

    /**
     * 状态栏透明和间距处理
     * @param isChange   是否启用状态栏沉浸式
     * @param mActivity  上下文Activity
     */
    open fun setStatusBar(isChange: Boolean, mActivity: Activity) {
        // With isChange false the window and title bar are left untouched, including the padding.
        if (!isChange) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mActivity.window
            val uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility = uiVisibility
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            val window = mActivity.window
            val winParams = window.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            winParams.flags = winParams.flags or bits
            window.attributes = winParams
        }
        // The layout is drawn under the status bar, so the title bar is padded at the top by the
        // bar's height to keep its contents visible.
        val barHeight = getStatusBarHeight(this)
        titleBar!!.setPadding(0, barHeight, 0,0)
    }

    /**
     * 获取状态栏高度
     */
    open fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0
        val resource_height = context.resources.getIdentifier(
            "status_bar_height",
            "dimen", "android"
        )
        // The lookup returns 0 when the system dimen is not found, and in that case the method
        // returns 0, which means no padding.
        statusBarHeight = if (resource_height > 0) {
            context.resources.getDimensionPixelOffset(resource_height)
        } else 0
        return statusBarHeight
    }


    open fun setDeepStatusBar(isChange: Boolean, mActivity: Activity): Boolean {
        if (!isChange) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = mActivity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // This second assignment replaces the flags set above, dropping LAYOUT_STABLE and
            // adding LIGHT_STATUS_BAR, which requests dark status-bar icons.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            return true
        }
        return false
    }

    /**
     * 将状态栏背景设为透明，statusColor 未使用
     *
     * @param statusColor
     */
    open fun setStatusBarColor(statusColor: Int, activity: Activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun getContext(): Context {
        return this
    }

    override fun isLogin(): Boolean {
        // Counts as logged in exactly when the stored api_token is non-empty.
        return !TextUtils.isEmpty(Preference.api_token)
    }

    override fun isLoginToActivity(): Boolean {
        return if (isLogin()) {
            true
        } else {
            // The login screen class is resolved by name through the application. If the user is
            // not logged in, it is opened and the caller gets false, so the requested screen is
            // not started.
            val activityClass = RootApplication.application!!.getActivityImpl("LoginActivity")
            startActivity(activityClass)
            false
        }
    }

    override fun startIsLoginActivity(clazz: Class<*>, bundle: Bundle?) {
        if (isLoginToActivity())
            startActivity(clazz,bundle)
    }

    override fun startIsLoginActivity(clazz: Class<*>) {
        if (isLoginToActivity())
            startActivity(clazz)
    }

    override fun showMessage(msg: String, seconds: Double ) {
        ToastSimple.show(msg,seconds)
    }

    override fun showMessage(msg: String) {
        // Shows the message for a default of 3.0 seconds.
        showMessage(msg,3.0)
    }

    override fun setTitle(title:CharSequence?){
        tvTitle?.text = title
    }

    open fun tvRightClick(){

    }
    fun setRightTitle(title:String){
        tv_right?.visibility = View.VISIBLE
        tv_right?.setText(title)
        eventClick(tv_right!!){
            tvRightClick()
        }
    }

    fun hideTitleBar(){
        titleBar?.visibility = View.GONE
    }
    fun hideBackBtn(){
        ivBack?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Both loading methods go through the shared DialogManager; onDestroy also dismisses it, so
     * the dialog does not outlive this screen.
     */
    override fun showLoading() {
        DialogManager.showProgressDialog(this, getString(R.string.loading))
    }

    override fun dismissLoading() {
        DialogManager.dismiss()
    }

    override fun getAppCompatActivity(): AppCompatActivity {
        return this
    }

    fun openKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Asks for the keyboard on this field, then toggles it with SHOW_FORCED.
        imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }
    override fun startActivity(clazz: Class<*>){
        val intent = Intent(this,clazz)
        // REORDER_TO_FRONT brings an existing instance of the class in this task to the front
        // instead of starting a new one.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(intent)
    }

    override fun startActivity(clazz: Class<*>, bundle: Bundle?){
        val intent = Intent(this,clazz)
        // A null bundle adds no extras.
        if (bundle!=null)
            intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(intent)
    }

    override fun eventClick(view: View, consumer: Consumer<Unit>) {
        // Uses a 1000 ms window for repeated clicks.
        this.eventClick(view,1000,consumer)
    }
    /**
     * 防止重复点击，利用RxBinding
     */
    override fun eventClick(view: View, milliseconds: Long,consumer: Consumer<Unit>) {
        // throttleFirst lets the first click through and drops the rest until the window ends.
        // With 1000 ms, clicks at 0, 400 and 1200 ms deliver the clicks at 0 and 1200. The
        // subscription is kept so that onDestroy can dispose it.
        mCompositeDisposable?.let {
            it.add(view.clicks()
                .throttleFirst(milliseconds, TimeUnit.MILLISECONDS)//过滤掉指定时间内的重复点击
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer)
            )
        }
    }

    override fun close() {
        finish()
    }
    /**
     * 及时dispose()防止发生内存泄漏
     */
    override fun onDestroy() {
        super.onDestroy()
        DialogManager.dismiss()
        // Disposing releases every click subscription, which holds references to the bound views.
        mCompositeDisposable?.let {
            if (it.isDisposed) false
            else {
                it.dispose()
                true
            }
        }
    }
}
