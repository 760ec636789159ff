/*
 * Encodes text with ZXing into a black-and-white ARGB bitmap and can paste a logo over its centre.
 */
package com.quanebex.zxing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeUtil {
    /**
     * Draws the content as a QR code of the given size, with the logo, if any, in its centre (a
     * fifth of the width; the high error correction level keeps the code readable under it).
     */
    fun createQRCodeBitmap(content: String, width: Int, height: Int, logoBitmap: Bitmap? = null): Bitmap {
        // MARGIN 1 keeps a one-module quiet zone, narrower than the default, which leaves more of
        // the bitmap for the code itself.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        // The index walks row by row: with width 200, index 405 is x 5, y 2.
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        if (logoBitmap != null) {
            // The logo is square and sized from the width only; for a 200 by 300 code it is 40
            // pixels, at left 80 and top 130.
            val size = width / 5
            val left = (width - size) / 2
            val top = (height - size) / 2
            // A bitmap made from a pixel array is immutable, and a Canvas needs a mutable bitmap
            // to draw on.
            val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            Canvas(result).drawBitmap(logoBitmap, null, Rect(left, top, left + size, top + size), null)
            return result
        }
        return bitmap
    }
}
