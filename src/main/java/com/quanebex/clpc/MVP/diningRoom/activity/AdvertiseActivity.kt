/*
 * Shows a banner's web page in a WebView, taking the title and URL from a Banner parcelable passed
 * in the intent. If no Banner is passed, the screen closes at once. The WebView settings are
 * applied before loading, and the cache mode depends on connectivity. The presenter is attached,
 * but its success callback does nothing.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.NetworkUtils
import com.quanebex.clpc.MVP.diningRoom.presenter.AdvertisePresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Banner
import kotlinx.android.synthetic.main.activity_advertise.*

class AdvertiseActivity : BaseMVPActivity<AdvertisePresenter>(), BaseView {
    override fun initView() {
        // The "Banner" key must match the extra name used by whoever starts this activity.
        val banner: Banner? = intent.getParcelableExtra("Banner")

        // The return is needed because finish() does not stop initView, and the code below reads
        // banner.
        if (banner == null) {
            finish()
            return
        }
        // TextUtils.isEmpty is true for both null and "", so the !! below is reached only with a
        // non-empty title.
        if (TextUtils.isEmpty(banner.title)) {
            initTitleBar(mTitleBar, "")
        } else {
            initTitleBar(mTitleBar, banner.title!!)
        }
        val settings: WebSettings = mWebView.settings
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //设置是否支持缩放
        settings.displayZoomControls = false
        settings.javaScriptEnabled = true // 允许使用js

        settings.allowFileAccess = true // 设置可以访问文件

        settings.builtInZoomControls = true // 设置支持缩放

        settings.setSupportZoom(true)

        settings.loadWithOverviewMode = true//缩放至屏幕大小

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH) //提高渲染的优先级

        settings.blockNetworkImage = false

        settings.setAppCacheEnabled(true) //开启 Application Caches 功能

        settings.domStorageEnabled = true // 开启 DOM storage 功能

        settings.databaseEnabled = true // 应用可以有一个 数据库 存储功能

        settings.javaScriptCanOpenWindowsAutomatically = true

        // Online, LOAD_DEFAULT follows normal HTTP caching. Offline, LOAD_CACHE_ELSE_NETWORK
        // serves cached copies even when they have expired.
        if (NetworkUtils.isConnected()) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        settings.allowFileAccess = true
        mWebView.loadUrl(banner.url)
        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load http/https links itself. Any other scheme
                // is consumed by returning true, so the page does not navigate, and the cache mode
                // is reset to LOAD_DEFAULT.
                return if (url.startsWith("http:") || url.startsWith("https:")) {
                    false
                } else {
                    val settings = view.settings
                    settings.cacheMode = WebSettings.LOAD_DEFAULT
                    true
                }
            }
        }
    }

    override fun initListener() {

    }

    override fun initPresenterAndView() {
        mPresenter = AdvertisePresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
    }

    override fun initLayout(): Int {
        return R.layout.activity_advertise
    }

}
