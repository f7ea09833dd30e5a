/*
 * View-side feedback: toast messages with an optional duration in seconds, plus a loading
 * indicator.
 */
package com.ixsavo.duoshenggou.mvp

interface MyBaseView {
    fun showMessage(msg: String, seconds: Double)
    fun showMessage(msg: String)
    fun showLoading()
    fun dismissLoading()
}
