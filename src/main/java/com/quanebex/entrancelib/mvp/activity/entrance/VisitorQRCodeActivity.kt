/*
 * Shows a title bar and a QR code built from the url extra, plus the visitor's phone number.
 * launch puts the extras that onCreate reads back. With no url it shows a toast and leaves the
 * code and phone empty.
 */
package com.quanebex.entrancelib.mvp.activity.entrance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.entrancelib.R
import com.quanebex.zxing.QRCodeUtil
import com.rensatra.baselib.ui.base.BaseActivity

/**
 * The visitor's pass: the address the door server made for the visitor, drawn as a QR code.
 * Opened by both visitor screens (clpc and entrancelib VisitorAuthActivity).
 */
class VisitorQRCodeActivity : BaseActivity() {

    companion object {
        /**
         * The keys "url", "title" and "phone" must match the ones onCreate reads.
         */
        fun launch(context: Context, url: String, title: String, phone: String) {
            context.startActivity(Intent(context, VisitorQRCodeActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra("phone", phone))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_qrcode)
        val titleBar = findViewById<TitleBar>(R.id.mTitleBar)
        // A missing title leaves the bar blank rather than failing.
        titleBar.setTitle(intent.getStringExtra("title") ?: "")
        titleBar.addLeftBackImageButton().setOnClickListener { finish() }

        val url = intent.getStringExtra("url")
        // The early return comes after the back button is wired, so the screen can still be
        // closed.
        if (url.isNullOrEmpty()) {
            toast("二维码地址为空")
            return
        }
        // Converts 240 dp to pixels so the square code has the same physical size on any screen
        // density.
        val size = DensityUtils.dp2px(this, 240f)
        findViewById<ImageView>(R.id.mIvVisitorQRCode).setImageBitmap(QRCodeUtil.createQRCodeBitmap(url, size, size))
        // A missing phone leaves only the label text.
        findViewById<TextView>(R.id.mTvVisitorPhone).text = "访客手机号：${intent.getStringExtra("phone") ?: ""}"
    }
}
