/*
 * Each call builds a new SimpleDateFormat with the default locale and time zone, so no formatter
 * is shared. parseTimes throws NumberFormatException for non-numeric text. getDate returns
 * yyyyMMdd as an Int, so a later day always compares greater.
 */
package com.ixsavo.resource.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期工具：服务器给的是秒，调用方乘 1000 后以毫秒字符串交给 parseTimes。
 */
object DateUtils {
    const val FORMAT_LONG = "yyyy-MM-dd HH:mm:ss"
    const val FORMAT_DATE = "yyyy-MM-dd"
    const val FORMAT_TIME = "HH:mm:ss"
    const val FORMAT_SHORT = "yyyy.MM.dd"

    /** 毫秒时间戳字符串转 Date。 */
    fun parseTimes(millis: String): Date = Date(millis.trim().toLong())

    fun format(date: Date, pattern: String = FORMAT_LONG): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** 今天的日期 yyyyMMdd（如 20240131），同一天的值相等，用于“每天一次”的任务判断。 */
    fun getDate(): Int = format(Date(), "yyyyMMdd").toInt()
}
