package com.ixsavo.duoshenggou.mvp

/**
 * UI feedback; the one-argument showMessage uses a 2 second duration.
 */
interface MyBaseView {
    fun showMessage(sg: String, seconds: Double)
    fun showMessage(sg: String)
    fun showLoading()
    fun dismissLoading()
}
