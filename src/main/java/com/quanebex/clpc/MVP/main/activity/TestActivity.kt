/*
 * Shows a web page in a WebView inside an MVP activity driven by NewsFragmentPresenter. initView
 * may report a message as read, adds an optional right title-bar button, configures and loads the
 * intent's URL, and exposes AndroidToJs to the page as "jsApi". Page loads show and hide a dialog,
 * while activity results reach the page through evaluateJavascript and are also forwarded to
 * PaxWebChromeClient. The `client` field is assigned only in initView, and Delegates.notNull
 * throws if it is read before then.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.MVP.main.presenter.AndroidToJs
import com.quanebex.clpc.MVP.main.presenter.NewsFragmentPresenter
import com.quanebex.clpc.MVP.main.presenter.PaxWebChromeClient
import com.quanebex.clpc.MVP.main.view.NewsFragmentView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.News
import kotlinx.android.synthetic.main.activity_advertise.*
import org.json.JSONObject

import java.util.HashMap
import kotlin.properties.Delegates

class TestActivity : BaseMVPActivity<NewsFragmentPresenter>(), NewsFragmentView {
    override fun readSuccess(news: News?) {

    }

    override fun delSuccess() {

    }

    override fun showNetWorkError() {

    }

    override fun showEmpty() {

    }

    /**
     * Built once per activity. aliPay later reads its naviName, so this same instance must be the
     * one registered as "jsApi".
     */
    private val androidToJs = AndroidToJs(this)

    override fun initPresenterAndView() {
        // initView calls newsReadStatus on mPresenter, so the presenter has to be created and
        // attached here first.
        mPresenter = NewsFragmentPresenter()
        mPresenter.attachView(this)

    }

    override fun onSuccess(any: Any) {
    }


    override fun initLayout(): Int {
        return R.layout.activity_advertise
    }

    override fun initView() {
        mTitleBar.addLeftBackImageButton().setOnClickListener { back() }
        initRightData()
        StatusBarHelper.setStatusBarLightMode(this)
        val ids = intent.getStringExtra("messageId")
        // TextUtils.isEmpty is true for both null and "", so inside this branch ids is non-null
        // and the !! cannot throw.
        if (!TextUtils.isEmpty(ids)) {
            val params = HashMap<String,Any>()
            params["ids"] = ids!!
            mPresenter.newsReadStatus(params, null)
        }

        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")

        mTitleBar.setTitle(title)


        val setting = mWebView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.useWideViewPort = true//自适应手机屏幕
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        setting.setDisplayZoomControls(false)//不显示webview缩放按钮
        setting.javaScriptEnabled = true//支持js
        setting.allowFileAccess = true//支持文件流
        setting.builtInZoomControls = false
        setting.setSupportZoom(false)
        setting.loadWithOverviewMode = true
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH)
        setting.blockNetworkImage = false

        setting.setAppCacheEnabled(false)
        //开启DOM storage API 功能
        setting.setDomStorageEnabled(true)
        setting.setDatabaseEnabled(false)
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.allowFileAccess = true


        //不拉起第三方browser打开超链连接
        mWebView.loadUrl(url)
        mWebView.addJavascriptInterface(androidToJs, "jsApi")
        mWebView.webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 非 http/https 链接（本地文件等）不在这个带 jsApi 的 WebView 中打开
                return !url.startsWith("http:") && !url.startsWith("https:")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each page start shows the dialog and the matching onPageFinished hides it, so a
                // redirect chain can toggle it more than once.
                showDialog()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideDialog()
            }
        }

        // This assignment is what makes `client` readable, and onActivityResult depends on it.
        client = PaxWebChromeClient(this,mTitleBar)
        mWebView.webChromeClient = client
    }

    var client: PaxWebChromeClient by Delegates.notNull()

    companion object {
        // Passes the url and a fixed title. It sends no "messageId" or "data" extras, so no read
        // status is posted and no right button is added.
        fun launch(context: Context, url: String = "http://192.168.3.86:8080"){
            val intent = Intent(context, TestActivity::class.java)
            intent.putExtra("url",url)
            intent.putExtra("title","标题")
            context.startActivity(intent)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            // JSONObject.quote wraps the scan result in quotes and escapes it. For example, a"b
            // becomes "a\"b", so the page's test() receives a single string argument. A null data
            // intent does nothing.
            852 ->{
                data?.let {
                    val result = it.getStringExtra("scan_result")
                    // 扫码结果作为 JS 字符串字面量传入
                    mWebView.evaluateJavascript("javascript:test(" + JSONObject.quote(result) + ")") { s -> LogUtils.e(s) }
                }
            }
        }

        // Every request code, including 852, is also passed to the chrome client before the base
        // class handles it.
        client.onActivityResult(requestCode,resultCode,data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initRightData() {
        // The right button appears only when the "data" bundle carries both a "rightTitle" and a
        // "clazz". Tapping it starts that class, passing the bundle's url and rightTitle as its
        // title.
        if (!intent.hasExtra("data"))
            return
        val right = intent.getBundleExtra("data")
        right?.let {
            val title = it.getString("rightTitle")
            title?.let {
                val clazz = right.getSerializable("clazz") as Class<*>?
                clazz?.let {
                    val url = right.getString("url")
                    mTitleBar.addRightTextButton(title, R.id.hb_right).setOnClickListener {
                        val i = Intent(mContext, clazz)
                        i.putExtra("url", url)
                        i.putExtra("title", title)
                        startActivity(i)
                    }
                }
            }
        }

    }

    override fun initListener() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Only the back key is consumed. It goes back through the WebView history first and
            // finishes the activity only when no history is left.
            KeyEvent.KEYCODE_BACK -> {
                back()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Alipay result from AndroidToJs: handed to the page's callback named in the pay request.
     */
    fun aliPay(success: Boolean) {
        // The callback name is read at call time, and the Boolean is inserted as the literal true
        // or false.
        mWebView.evaluateJavascript("javascript:${androidToJs.naviName}($success)") { s -> LogUtils.e(s) }
    }

    private fun back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

}
