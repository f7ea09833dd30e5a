package com.ixsavo.duoshenggou.js

import com.ixsavo.duoshenggou.ui.activity.main.MainActivity

/**
 * 网页调用原生的桥（页面中为 window.android）
 */
class JsInterAction(private val mainActivity: MainActivity)
