/*
 * Supplies the presenter that the Mvp activity and fragment bases store at construction.
 */
package com.ixsavo.duoshenggou.mvp

interface BaseMvpScopeKt<P> {
    fun attachPresenter():P
}
