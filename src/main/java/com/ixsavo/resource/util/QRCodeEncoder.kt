/*
 * zxing builds a size-by-size bit matrix from UTF-8 text, with the highest error-correction level
 * and a one-module quiet zone. Every set module becomes a black pixel and every other module a
 * white one.
 */
package com.ixsavo.resource.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 二维码生成（zxing），耗时，调用方在 io 线程里调用。内容为空时 zxing 抛 IllegalArgumentException。
 */
object QRCodeEncoder {
    fun syncEncodeQRCode(content: String?, size: Int): Bitmap {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "utf-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        // Index it maps to column it % size and row it / size, the row-major order createBitmap
        // expects. For example, with size 300, index 301 is (1, 1).
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
