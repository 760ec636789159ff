/*
 * Builds a door-access QR bitmap from a card number. The payload is a pipe-joined string: the
 * fixed prefix 01, the card number, an expiry 60 seconds ahead in epoch seconds, a two-digit
 * random number, and a CRC32 of those three values. QRCodeUtil then renders the payload at 400 by
 * 400 pixels with the app logo bitmap.
 */
package com.rensatra.ics.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import cn.quanebex.ims.R

import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.zxing.QRCodeUtil

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Random
import java.util.zip.CRC32

import kotlin.jvm.JvmStatic

object DoorQrDecodeHelper {
    /**
     * 门禁二维码图片宽度
     */
    private const val mImgSize = 400

    /**
     * 获取二维码门禁信息
     */
    @JvmStatic
    fun getDoorQrDecoderHelper(cardNumber: String): Bitmap {
        //60秒过期
        val mTimeStamp = System.currentTimeMillis() / 1000 + 60
        // nextInt(90) returns 0 to 89, so random always falls between 10 and 99 and always has two
        // digits.
        val random = Random().nextInt(90) + 10
        // Payload shape is 01|card|expiry|random|crc. For example, card A1, expiry 1060 and random
        // 42 give 01|A1|1060|42| followed by the decimal CRC32 of 1060A142.
        val CRC32Str = StringBuilder()
                .append("01|")
                .append(cardNumber)
                .append("|")
                .append(mTimeStamp)
                .append("|")
                .append(random)
                .append("|")
                .append(toCRC32(mTimeStamp.toString() + cardNumber + random))
                .toString()
        val logo = (ResourceUtils.getDrawable(R.mipmap.logo) as BitmapDrawable).bitmap
        return QRCodeUtil.createQRCodeBitmap(
            CRC32Str, mImgSize, mImgSize, logoBitmap = logo
        )
    }

    /**
     * CRC32校验
     */
    private fun toCRC32(str: String): Long {
        val crc = CRC32()
        try {
            crc.update(str.toByteArray(charset("utf-8")))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return 0
        }
        return crc.value
    }
}
