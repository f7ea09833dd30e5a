/*
 * Presenter lifecycle: attach a view, detach it, and dispose subscriptions.
 */
package com.ixsavo.duoshenggou.mvp

interface IPresenter<V: MyBaseView> {
    fun attachView(mRootView:V)

    fun detachView()

    fun disPosable()
}
