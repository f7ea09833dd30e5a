/*
 * Base class for dialogs shown from an AppCompatActivity, carrying the login, navigation,
 * throttled-click and loading helpers of BaseScopeKt and MyBaseView. A subclass supplies a layout
 * id, injection and view setup, and must call initDialog itself, because the constructors only
 * store the activity. Click handlers become Rx subscriptions collected in mCompositeDisposable.
 * Navigation and the loading indicator both run through mContext.
 */
package com.ixsavo.duoshenggou.mvp

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding4.view.clicks
import com.ixsavo.common.R
import com.ixsavo.resource.RootApplication
import com.ixsavo.resource.extend.otherWise
import com.ixsavo.resource.manager.DialogManager
import com.ixsavo.resource.util.ToastSimple
import com.ixsavo.resource.util.prefence.Preference
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer

abstract class BaseDialog:Dialog,BaseScopeKt,MyBaseView{

    /**
     * The cast throws ClassCastException unless the context is an AppCompatActivity, and every
     * navigation and loading call below relies on mContext.
     */
    constructor(context: Context):super(context){
        mContext= context as AppCompatActivity
    }

    constructor(context: Context,themeResId:Int):super(context,themeResId){
        mContext=context as AppCompatActivity
    }

    protected abstract fun getContentViewId():Int

    protected abstract fun injectDagger()

    protected abstract fun initViewsAndEvents()

    var mContext:AppCompatActivity?=null

    /**
     * The layout is set first so that initViewsAndEvents can find its views. An id of 0 skips
     * setContentView and leaves the content to the subclass.
     */
    fun initDialog(){
        if(getContentViewId()!=0){
            setContentView(getContentViewId())
        }
        injectDagger()
        initViewsAndEvents()
    }

    val mCompositeDisposable:CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Once a dismiss listener is registered, dismissing the dialog also dismisses the shared
     * progress dialog and disposes click subscriptions, after the listener has run.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener {
            listener?.onDismiss(it)
            DialogManager.dismiss()
            // dispose is only called while not yet disposed; after that the composite rejects new
            // subscriptions.
            mCompositeDisposable.isDisposed.otherWise {
                mCompositeDisposable.dispose()
            }
        }
    }

    override fun isLogin(): Boolean {
        // Logged in means the stored api_token is neither null nor empty.
        return TextUtils.isEmpty(Preference.api_token).not()
    }

    override fun isLoginToActivity(): Boolean {
        var isLogin=true
        if(this.isLogin().not()) {
            isLogin=false
            // This opens the login screen as a side effect and then reports false, so
            // startIsLoginActivity skips its own navigation.
            startActivity(RootApplication.application!!.getActivityImpl("LoginActivity"))
        }
        return isLogin
    }

    override fun startIsLoginActivity(clazz: Class<*>, bundle: Bundle?) {
        if(isLoginToActivity()) {
            startActivity(clazz,bundle)
        }
    }

    override fun startIsLoginActivity(clazz: Class<*>) {
        if(isLoginToActivity()) {
            startActivity(clazz)
        }
    }

    override fun showMessage(msg: String,seconds:Double) {
        ToastSimple.show(msg,seconds)
    }

    override fun showMessage(msg: String) {
        showMessage(msg, 2.0)
    }

    override fun getAppCompatActivity(): AppCompatActivity {
        return mContext!!
    }

    override fun startActivity(clazz: Class<*>) {
        val it = Intent(mContext, clazz)
        // REORDER_TO_FRONT brings an existing instance of the target activity in the task forward
        // instead of creating another one.
        it.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        mContext!!.startActivity(it)
    }

    override fun startActivity(clazz: Class<*>, bundle: Bundle?) {
        val it = Intent(mContext, clazz)
        if (bundle != null) {
            it.putExtras(bundle)
        }
        it.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        mContext!!.startActivity(it)
    }

    override fun eventClick(view: View, consumer: Consumer<Unit>) {
        eventClick(view, 1000L, consumer)
    }

    /**
     * throttleFirst lets only the first click of each window through. With the default 1000 ms,
     * clicks at 0, 400 and 1200 ms deliver 0 and 1200. Its timer runs on the computation
     * scheduler, so observeOn moves the consumer back to the main thread.
     */
    override fun eventClick(view: View, milliseconds: Long, consumer: Consumer<Unit>) {
        mCompositeDisposable.add(view.clicks()
                .throttleFirst(milliseconds, java.util.concurrent.TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer))
    }

    override fun close() {
        dismiss()
    }

    override fun showLoading() {
        // DialogManager owns the progress dialog, and both dismissLoading and the dismiss listener
        // close it.
        DialogManager.showProgressDialog(mContext,mContext!!.getString(R.string.loading))
    }

    override fun dismissLoading() {
        DialogManager.dismiss()
    }
}
