/*
 * Supplies a RequestOptions that crops images to a circle, passed to Glide through apply().
 */
package com.ixsavo.resource.util

import com.bumptech.glide.request.RequestOptions

/**
 * Glide 的公共配置：头像裁成圆形。
 */
object OptionsUtils {
    fun getOptions(): RequestOptions = RequestOptions.circleCropTransform()
}
