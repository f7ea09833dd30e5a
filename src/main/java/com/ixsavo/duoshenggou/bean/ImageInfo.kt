package com.ixsavo.duoshenggou.bean

import android.graphics.Bitmap

/**
 * 分享图片：image 为网络地址（海报为 null），check 是否选中，bitmap 为已加载的图片
 */
class ImageInfo(var image: String?, var check: Boolean, var bitmap: Bitmap? = null)
