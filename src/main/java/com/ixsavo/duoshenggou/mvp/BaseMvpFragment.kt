/*
 * Fragment counterpart of the Mvp activity base. attachPresenter runs while the base object is
 * constructed, before subclass properties are initialized, and onDestroy disposes the presenter.
 */
package com.ixsavo.duoshenggou.mvp

abstract class BaseMvpFragment<V:MyBaseView,P:BasePresenter<V>>(lazyLoading:Boolean=true):BaseFragment(lazyLoading), BaseMvpScopeKt<P> {

    var presenter:P= attachPresenter()

    override fun onDestroy() {
        super.onDestroy()
        presenter?.disPosable()
    }
}
