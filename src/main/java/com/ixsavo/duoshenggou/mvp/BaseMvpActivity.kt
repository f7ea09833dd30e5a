/*
 * Activity base that gets its presenter from attachPresenter during construction and disposes the
 * presenter's subscriptions in onDestroy.
 */
package com.ixsavo.duoshenggou.mvp

abstract class BaseMvpActivity<V:MyBaseView,P:BasePresenter<V>> : BaseActivity(), BaseMvpScopeKt<P> {

    var presenter:P= attachPresenter()

    override fun onDestroy() {
        super.onDestroy()
        presenter?.disPosable()
    }
}
