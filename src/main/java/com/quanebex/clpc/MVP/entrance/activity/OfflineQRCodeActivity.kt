/*
 * Shows a door QR code built on the device from the card number saved under "userName". If no card
 * number is saved, it shows a toast and closes. The image is drawn once in onCreate, then redrawn
 * every 50 seconds by a Timer that runs only between onResume and onPause. Timer ticks run on a
 * background thread, so each redraw is posted to the UI thread.
 */
package com.quanebex.clpc.MVP.entrance.activity

import android.os.Bundle
import android.text.TextUtils
import com.rensatra.baselib.ui.base.BaseActivity
import com.rensatra.ics.utils.DoorQrDecodeHelper
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_offline_qrcode.*
import java.util.Timer
import java.util.TimerTask

class OfflineQRCodeActivity : BaseActivity() {

    private var mTimer: Timer? = null
    private var mCardNumber = ""
    /**
     * 1000 ms × 50 = 50,000 ms, used both as the first delay and as the repeat period.
     */
    private val mPeriodTime = (1000 * 50).toLong()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_qrcode)

        mTitleBar.setTitle(getString(R.string.offline_mode))
        mTitleBar.addLeftBackImageButton().setOnClickListener { finish() }

        mCardNumber = SPStaticUtils.getString("userName")
        if (TextUtils.isEmpty(mCardNumber)) {
            toast("您还没有卡号，请联系管理员")
            finish()
            return
        }
        getQRCode()
    }

    /**
     * Each call builds a new bitmap from mCardNumber and replaces the image shown.
     */
    fun getQRCode() {
        mImgQrCode.setImageBitmap(DoorQrDecodeHelper.getDoorQrDecoderHelper(mCardNumber))
    }

    // Regenerates the QR code periodically while the screen is visible
    private fun startTimer() {
        // A cancelled Timer cannot accept new tasks, so cancelTimer sets it to null and each
        // resume creates a fresh one here.
        if (mTimer == null) {
            mTimer = Timer()
        }
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // Views may only be changed on the UI thread, not on the Timer's thread.
                runOnUiThread {
                    getQRCode()
                }
            }
        }, mPeriodTime, mPeriodTime)
    }

    private fun cancelTimer() {
        if (mTimer != null) {
            // Drops pending ticks while the screen is hidden, so no redraws happen in the
            // background.
            mTimer!!.cancel()
            mTimer = null
        }
    }

    override fun onResume() {
        super.onResume()
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        cancelTimer()
    }


}
