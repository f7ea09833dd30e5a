/*
 * Two flags in a singleton object. They start false in every new process and live until it ends.
 */
package com.ixsavo.duoshenggou.bean

/**
 * 进程内的显示标记：新版本弹窗、实名弹窗每次启动只弹一次
 */
object AppBean {
    var isShowNewVersion = false
    var isShowRealName = false
}
