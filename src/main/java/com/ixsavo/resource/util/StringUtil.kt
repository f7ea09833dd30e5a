/*
 * Independent stateless helpers. Validation uses anchored regular expressions. The MD5 digest is
 * written as two lowercase hex digits per byte. Money rounding goes through a BigDecimal built
 * from the double's decimal string, so 12.345 rounds up as written. Masking keeps a prefix and a
 * suffix around repeated stars.
 */
package com.ixsavo.resource.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest

/**
 * 字符串工具：密码摘要、手机号/密码/昵称校验、金额格式化、打码显示和复制到剪贴板。
 */
object StringUtil {

    /** 32 位小写十六进制的 MD5，登录、注册和改密都只把它发给服务器。 */
    fun getMD5Str(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }

    /** 大陆手机号：1 开头的 11 位数字，第二位 3-9。 */
    fun judgePhoneNums(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    /** 密码：6-16 位，只含字母和数字，且两者都要有。 */
    fun passwordCheck(password: String): Boolean =
        Regex("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$").matches(password)

    /** 含字母、数字（含中文）和下划线以外的字符即为特殊字符；null 不算。 */
    fun isSpecialChar(str: String?): Boolean =
        str != null && str.any { !Character.isLetterOrDigit(it) && it != '_' }

    /** 整数（可带正负号）。 */
    fun isInteger(str: String): Boolean = Regex("^[-+]?\\d+$").matches(str)

    /** 最多两位小数，四舍五入并去掉末尾的 0：3.0 -> "3"，12.345 -> "12.35"。 */
    fun formatDouble(d: Double): String =
        BigDecimal(d.toString()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /** 中间打星号：11 位及以上保留前 3 后 4（138****5678），短的保留首尾各 1 位。 */
    fun midleReplaceStar(str: String): String = when {
        // Lengths of 8 or more keep 3 leading and 4 trailing characters. 8 characters give
        // "123*5678", and 11 characters give four stars.
        str.length >= 8 -> str.take(3) + "*".repeat(str.length - 7) + str.takeLast(4)
        // Lengths 3 to 7 keep only the first and last character, so "abcd" becomes "a**d". Two
        // characters or fewer are returned unchanged.
        str.length > 2 -> str.take(1) + "*".repeat(str.length - 2) + str.takeLast(1)
        else -> str
    }

    /** 复制文字到系统剪贴板。 */
    fun copyToClipboard(context: Context?, text: CharSequence?) {
        // The safe cast returns early when context is null or the service is not a
        // ClipboardManager.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        // Null text is copied as an empty string under the label "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
