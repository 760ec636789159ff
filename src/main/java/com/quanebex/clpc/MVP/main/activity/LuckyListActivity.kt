/*
 * Shows the web page named by the launching intent in a WebView, with the intent's title in the
 * title bar. launch packs the url, the title, an optional messageId and an optional Bundle.
 * initView marks the message as read through the presenter when an id is present, configures and
 * loads the WebView, and installs a client that filters navigations and shows a dialog while each
 * page loads. initRightData may add a title-bar button that opens an activity class named in the
 * bundle. The title-bar back button and the hardware back key both step back through the WebView
 * history before closing the screen.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.clpc.MVP.main.presenter.NewsFragmentPresenter
import com.quanebex.clpc.MVP.main.view.NewsFragmentView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.News
import kotlinx.android.synthetic.main.activity_advertise.*

/**
 * 广告页
 */
@Route(path = "/main/webview")
class LuckyListActivity : BaseMVPActivity<NewsFragmentPresenter>(), NewsFragmentView {

    override fun showEmpty() {}
    override fun showNetWorkError() { }


    override fun initPresenterAndView() {
        mPresenter = NewsFragmentPresenter().apply { attachView(this@LuckyListActivity) }
    }

    override fun initView() {
        mTitleBar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                back()
            }
        })
        initRightData()
        //修改文字颜色
        StatusBarHelper.setStatusBarLightMode(this)
        // The read request is sent only for a non-empty id; the readSuccess and delSuccess
        // callbacks do nothing on this screen.
        val messageId = intent.getStringExtra("messageId")
        if (!TextUtils.isEmpty(messageId)) {
            val map = HashMap<String, Any>()
            map.put("ids", messageId!!)
            //消息已读
            mPresenter.newsReadStatus(map, null)
        }
        val url = intent.getStringExtra("url")
        LogUtils.e(url)
        val title = intent.getStringExtra("title")
        mTitleBar.setTitle(title)
        val webSettings = mWebView.getSettings()
        // mixedContentMode exists only from API 21, so older devices keep the platform default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true//将图片调整到适合webview的大小
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//单列布局
        webSettings.displayZoomControls = false// 不显示缩放按钮
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        webSettings.builtInZoomControls = false//缩放按钮
        webSettings.setSupportZoom(false)// 不能缩放
        webSettings.loadWithOverviewMode = true// 自适应屏幕
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)//提高渲染的优先级
        webSettings.blockNetworkImage = false
        webSettings.setAppCacheEnabled(false)
        webSettings.domStorageEnabled = true
        webSettings.setDatabaseEnabled(false)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true// 设置允许访问文件数据
        mWebView.loadUrl(url)

        mWebView!!.setWebViewClient(object : WebViewClient() {
            // 非 http/https 链接在 WebView 内不使用缓存加载，file 与 javascript 链接不加载
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load http and https pages itself with the
                // current cache mode.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false
                }
                // The scheme is lower-cased, so upper-case FILE or JavaScript links are blocked as
                // well. A url without a scheme gives null, matches neither check and is loaded
                // below.
                val scheme = Uri.parse(url).scheme?.toLowerCase()
                if (scheme == "file" || scheme == "javascript") {
                    return true
                }
                // The cache mode is a WebView setting, so LOAD_NO_CACHE stays in force for every
                // later load in this WebView, not only this url.
                view.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                view.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The dialog covers the page from each navigation start until onPageFinished
                // reports the load as done.
                showDialog()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideDialog()
            }
        })
    }

    private fun initRightData() {
        // No button is added unless the bundle exists and holds both rightTitle and a Class under
        // clazz; each missing piece returns early.
        val hasExtra = intent.hasExtra("data")
        if (!hasExtra)
            return
        val data = intent.getBundleExtra("data")
        val rightTitle = data!!.getString("rightTitle")
        if (rightTitle == null)
            return
        val clazz = data.getSerializable("clazz") as Class<*>?
        if (clazz == null)
            return
        // url may be absent, in which case the opened activity receives a null url extra.
        val url = data.getString("url", null)
        // Each click starts clazz with the bundle's url and with the button text as its title.
        mTitleBar.addRightTextButton(rightTitle, 0x4578).setOnClickListener {
            val intent = Intent(mContext, clazz)
            intent.putExtra("url", url)
            intent.putExtra("title", rightTitle)
            startActivity(intent)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_advertise
    }

    override fun initListener() {
    }

    override fun onSuccess(any: Any) { }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key sends it through back, so it steps back through the page history
        // instead of closing the screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    override fun delSuccess() {
    }

    override fun readSuccess(news: News?) {

    }

    companion object {
        /**
         * messageId is put only when non-empty, so otherwise initView skips the read request; map,
         * if given, becomes the data bundle that initRightData reads.
         */
        fun launch(context: Context, messageId: String?, url: String, title: String, map: Bundle? = null) {
            val intent = Intent(context, LuckyListActivity::class.java)
            if (!TextUtils.isEmpty(messageId))
                intent.putExtra("messageId", messageId)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            if (map != null)
                intent.putExtra("data", map)
            context.startActivity(intent)
        }
    }
}
