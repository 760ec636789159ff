/*
 * Shows an editable URL field that starts with the value last saved under the preference key
 * TEST_URL. On confirm, it stores the current text under that key and opens TestActivity with it.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity2 : BaseActivity() {
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, TestActivity2::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        mTitleBar.setTitle("地址")
        mTitleBar.addLeftBackImageButton().clickWithTrigger { finish() }
        // The elvis fallback leaves the field empty when no value has been stored yet.
        mEditURL.setText(SPStaticUtils.getString("TEST_URL") ?: "")
        mBtnSure.clickWithTrigger {
            // Saving before the launch means the next visit to this screen shows the URL that was
            // just opened.
            SPStaticUtils.put("TEST_URL", mEditURL.text.toString())
            TestActivity.launch(mContext, mEditURL.text.toString())
        }

    }
}
