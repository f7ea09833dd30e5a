/*
 * Presenter base holding the attached view and a composite of Rx subscriptions. attachView must
 * run before checkViewAttached is called, and disPosable ends every subscription added through
 * addDisposable.
 */
package com.ixsavo.duoshenggou.mvp

import com.ixsavo.resource.extend.otherWise
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.ref.WeakReference

open class BasePresenter<T: MyBaseView>:IPresenter<T>{

    private val mCompositeDisposable:CompositeDisposable by lazy { CompositeDisposable() }

    var mRootView:T?=null

    private var mContainer:WeakReference<T>?=null

    private val isViewAttached:Boolean
        get() =mRootView!=null

    /**
     * mRootView takes the referent straight away, so the presenter keeps a strong reference to the
     * view until detachView.
     */
    override fun attachView(mRootView: T) {
        mContainer= WeakReference(mRootView)
        this.mRootView= mContainer!!.get()
    }

    override fun detachView() {
        mContainer=null
        mRootView=null
    }

    @Throws(Throwable::class)
    fun checkViewAttached() {
        if (!isViewAttached) throw ViewNotAttachedException()
    }

    fun addDisposable(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    override fun disPosable() {
        // After disposal, the composite disposes anything later passed to addDisposable at once.
        mCompositeDisposable.isDisposed.otherWise {
            mCompositeDisposable.dispose()
        }
    }

    private class ViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter")

}
