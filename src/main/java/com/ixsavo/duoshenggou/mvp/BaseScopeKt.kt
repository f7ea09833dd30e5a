/*
 * Login checks, activity navigation, throttled click binding and closing, shared by the dialog and
 * fragment bases. In those implementations, the overloads without a bundle or a time use no extras
 * and a 1000 ms window.
 */
package com.ixsavo.duoshenggou.mvp

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.rxjava3.functions.Consumer

interface BaseScopeKt {
    fun isLogin():Boolean
    fun isLoginToActivity():Boolean
    fun startIsLoginActivity(clazz: Class<*>, bundle: Bundle?)
    fun startIsLoginActivity(clazz: Class<*>)
    fun startActivity(clazz: Class<*>)
    fun startActivity(clazz: Class<*>, bundle: Bundle?)
    fun eventClick(view: View, consumer: Consumer<Unit>)
    fun eventClick(view: View, milliseconds: Long, consumer: Consumer<Unit>)
    fun close()
    fun getAppCompatActivity():AppCompatActivity
}
