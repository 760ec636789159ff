/*
 * Renders the door QR code for a card, decodes it with ZXing and checks its five |-separated
 * fields: version, card, expiry, a random part and a CRC32. Native graphics mode gives the bitmap
 * the pixels the helper actually drew.
 */
package com.rensatra.ics.utils

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

import java.util.zip.CRC32

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DoorQrDecodeHelperTest {
    @Test
    fun doorCodeHoldsTheCardAMinuteOfValidityAndItsChecksum() {
        val bitmap = DoorQrDecodeHelper.getDoorQrDecoderHelper("8001")
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Read as the pure code it is: finding the finder patterns around the logo misses about one code in 500.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
                mapOf(DecodeHintType.PURE_BARCODE to true)).text

        // Fewer than five fields throw here, since component5 needs a fifth.
        val (version, card, expiry, random, crc) = text.split("|")
        assertEquals("01", version)
        assertEquals("8001", card)
        // Expiry is in epoch seconds. A code made at t holds t+60, and the range allows up to five
        // seconds to pass before the read.
        val secondsLeft = expiry.toLong() - System.currentTimeMillis() / 1000
        assertTrue(secondsLeft in 55..60)
        // CRC32 over the UTF-8 bytes of expiry, card and random in that order, compared as its
        // unsigned decimal.
        val expected = CRC32().apply { update((expiry + card + random).toByteArray()) }.value
        assertEquals(expected.toString(), crc)
    }
}
