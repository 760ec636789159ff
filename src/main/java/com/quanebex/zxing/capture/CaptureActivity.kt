/*
 * Gets a code either by decoding a picked image or from the trimmed text field, and hands the
 * string to handleResult, which picks a path from the extras read in initView. Two paths finish at
 * once. The lookup paths wait for the presenter, whose answer arrives in onSuccess together with
 * the text saved in scanResult. Image decoding downsamples the picture first, then runs ZXing's
 * multi-format reader over its pixels.
 */
package com.quanebex.zxing.capture

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.UserBook
import com.quanebex.zxing.ScanBusinessUtil
import com.quanebex.zxing.data.domain.Book

/**
 * 扫一扫
 * Without a camera the code is read from a picked image or typed in. Where the text goes depends
 * on how the screen was opened:
 * - for a result (ErrorSubmitActivity): it comes back under "scan_result";
 * - with "clazz" and "mode" (borrow 555, return 444): the book is looked up for the user, then
 *   clazz opens with "scan_result" and "mode";
 * - with "clazz" alone (adding a book): the ISBN is looked up, then clazz opens with the Book
 *   under "data";
 * - otherwise (home tab, restaurant list): ScanBusinessUtil routes it.
 * "hint" replaces the hint, and "right" with "rightClazz" adds a title button that opens
 * rightClazz instead (manual entry).
 */
class CaptureActivity : BaseMVPActivity<CapturePresenter>() {

    /**
     * The target screen from the "clazz" extra; null selects the ScanBusinessUtil path.
     */
    private var clazz: Class<*>? = null
    /**
     * Null means the "mode" extra was absent, which is distinct from a mode of 0.
     */
    private var mode: Int? = null
    /**
     * The last handled text, kept so that onSuccess can forward it after the asynchronous lookup.
     */
    private var scanResult = ""

    override fun initLayout(): Int = R.layout.zxing_activity_capture

    override fun initPresenterAndView() {
        mPresenter = CapturePresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        val titleBar = findViewById<TitleBar>(R.id.mTitleBar)
        initTitleBar(titleBar, getString(R.string.zxing_title))
        clazz = intent.getSerializableExtra("clazz") as? Class<*>
        // hasExtra is checked because getIntExtra would turn a missing extra into 0 and send the
        // scan into the lookup branch.
        if (intent.hasExtra("mode")) {
            mode = intent.getIntExtra("mode", 0)
        }
        intent.getStringExtra("hint")?.let {
            findViewById<TextView>(R.id.mTvScanHint).text = it
        }
        val rightClazz = intent.getSerializableExtra("rightClazz") as? Class<*>
        val right = intent.getStringExtra("right")
        if (rightClazz != null && right != null) {
            titleBar.addRightTextButton(right, View.generateViewId()).setOnClickListener {
                val rightIntent = Intent(this, rightClazz)
                mode?.let { rightIntent.putExtra("mode", it) }
                startActivity(rightIntent)
                // Forwards mode and closes the scanner, so backing out of the manual screen does
                // not return here.
                finish()
            }
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.mBtnScanImage).setOnClickListener {
            val pick = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
            // The picked image comes back to onActivityResult under this request code.
            startActivityForResult(pick, REQUEST_CODE_IMAGE)
        }
        findViewById<Button>(R.id.mBtnScanConfirm).setOnClickListener {
            val text = findViewById<EditText>(R.id.mEtScanCode).text.toString().trim()
            // Blank or whitespace-only input is reported instead of being looked up.
            if (text.isEmpty()) {
                onError(getString(R.string.zxing_empty))
            } else {
                handleResult(text)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests and a cancelled picker are ignored, and a picker result with no URI is
        // also dropped without a message.
        if (requestCode != REQUEST_CODE_IMAGE || resultCode != Activity.RESULT_OK) {
            return
        }
        val uri = data?.data ?: return
        val text = decode(uri)
        if (text.isNullOrEmpty()) {
            onError(getString(R.string.zxing_decode_failed))
        } else {
            handleResult(text)
        }
    }

    private fun handleResult(text: String) {
        scanResult = text
        when {
            // This branch is checked first, so a caller waiting for a result always gets the text
            // back, even if clazz or mode were also passed.
            callingActivity != null -> {
                setResult(Activity.RESULT_OK, Intent().putExtra("scan_result", text))
                finish()
            }
            clazz == null -> {
                ScanBusinessUtil.handlerBusiness(this, text)
                finish()
            }
            mode != null -> {
                //借书、还书：先查这本书
                val map = HashMap<String, Any>()
                map["isbn"] = text
                map["userId"] = SPStaticUtils.getString("userId")
                mPresenter.getUserBookByISBN(map)
            }
            else -> {
                //录入图书：先查书目
                val map = HashMap<String, Any>()
                map["isbn"] = text
                mPresenter.getBookByISBN(map)
            }
        }
    }

    /**
     * A lookup failure stays on this screen (onError shows the message), so another code can be
     * tried or the manual button used.
     */
    override fun onSuccess(any: Any) {
        // Without clazz there is nothing to open; other result types are ignored and the screen
        // stays open.
        val target = clazz ?: return
        when (any) {
            is Book -> startActivity(Intent(this, target).putExtra("data", any))
            is UserBook -> startActivity(
                Intent(this, target).putExtra("scan_result", scanResult).putExtra("mode", mode ?: 0)
            )
            else -> return
        }
        // Reached only after one of the two intents was started.
        finish()
    }

    /**
     * Reads a QR code or barcode from the image, scaled down to about 1000 pixels a side.
     */
    private fun decode(uri: Uri): String? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The first pass reads only the size. It consumes the stream, so the image is opened again
        // below. If it cannot be opened, the size stays 0 and sample stays 1.
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles the sample until halving again would bring both sides below 1000: a 4000 by 3000
        // image gets sample 4 and decodes at 1000 by 750, while a 1999-pixel side keeps sample 1.
        while (bounds.outWidth / (sample * 2) >= 1000 || bounds.outHeight / (sample * 2) >= 1000) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        val bitmap: Bitmap = contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        } ?: return null
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // These hints make the reader spend more effort and read the text as UTF-8.
        val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "UTF-8")
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels))), hints).text
        } catch (e: ReaderException) {
            // A picture with no readable code yields null, which onActivityResult reports as a
            // decode failure.
            null
        }
    }

    companion object {
        /**
         * The request code that identifies the image picker's result.
         */
        private const val REQUEST_CODE_IMAGE = 7301
    }
}
