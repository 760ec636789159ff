/*
 * Shows the app name and the installed version name under a title bar whose back button closes the
 * screen.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.pm.PackageManager
import android.os.Bundle
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        mTitleBar.setTitle("关于我们")
        mTitleBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTvAppName.text = AppUtils.getAppName()
        // When no version name is found, the label is shown with nothing after it.
        mTvAppVersion.text = "版本：${getVersionName() ?: ""}"
    }

    private fun getVersionName(): String? {
        return try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
