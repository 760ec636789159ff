/*
 * A clickable text span that opens the privacy policy page, the lucky base URL plus /secret.html
 * with a fixed title, through the ARouter /main/webview route.
 */
package com.quanebex.baselib.ui.dialog.agreementDialog

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.quanebex.baselib.network.BaseUrls

class PrivacyPolicyClick(private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        ARouter.getInstance().build("/main/webview")
            .withString("url", BaseUrls.base_lucky_url + "/secret.html")
            .withString("title", "隐私政策")
            .navigation()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Keeps the default link styling first, then draws the text blue and without an underline.
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#0b95ff")
        ds.isUnderlineText = false
    }
}
