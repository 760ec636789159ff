/*
 * A WebChromeClient that copies page titles into the title bar, grants camera or microphone
 * requests only to the opened page's origin, and answers web file inputs with the Matisse image
 * picker. Whichever file callback the WebView supplies is kept in one of two fields, and the
 * picker is launched with request code 1620. The hosting activity has to pass its onActivityResult
 * into this class, which hands the stored callback the picked URIs, or null on cancel, and then
 * clears it. A new chooser overwrites any callback still stored.
 */
package com.quanebex.clpc.MVP.main.presenter

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.MediaStore
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.widget.TitleBar
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File

class PaxWebChromeClient(private val mActivity: Activity, val mTitleBar: TitleBar) : WebChromeClient() {

    /**
     * Holds the single-Uri callback from the openFileChooser overloads until a picker result
     * arrives.
     */
    private var uploadFile: ValueCallback<Uri>? = null
    /**
     * Holds the array callback from onShowFileChooser until a picker result arrives.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
        // Empty titles are skipped, so the bar keeps its previous title.
        if (title.isNotEmpty()) {
            mTitleBar.setTitle(title)
        }
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        LogUtils.e("alert")
        return super.onJsAlert(view, url, message, result)
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // Only the page that the screen was opened on gets the camera or microphone it asks for.
        val page = Uri.parse(mActivity.intent.getStringExtra("url"))
        if (request.origin.scheme == page.scheme && request.origin.authority == page.authority) {
            request.grant(request.resources)
        } else {
            request.deny()
        }
    }

    fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
        //调用选择文件的对话框，选择完后图片则会被返回
        // 存储上传的文件
        uploadFile = uploadMsg
        openFileChooseProcess()
    }

    fun openFileChooser(uploadMsgs: ValueCallback<Uri>?) {
        // 存储上传的文件
        uploadFile = uploadMsgs
        openFileChooseProcess()
    }

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        // 存储上传的文件
        uploadFile = uploadMsg
        openFileChooseProcess()
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        uploadFiles = filePathCallback
        openFileChooseProcess()
        // Returning true tells the WebView that this client will answer filePathCallback itself,
        // which happens later in onActivityResult.
        return true
    }

    private fun openFileChooseProcess() {
        // Allows images only, up to six, numbered in pick order, plus a camera option whose shots
        // go through the app's fileprovider authority; 1620 must match the request code checked in
        // onActivityResult.
        Matisse.from(mActivity)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(6)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, AppUtils.getAppPackageName() + ".fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .forResult(1620)

    }

    /**
     * 执行回调的方法
     */

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1620) {

                if (uploadFile != null) {
                    val results = Matisse.obtainResult(data)
                    // This callback takes one Uri, so it gets only the first of the picked images.
                    uploadFile?.onReceiveValue(results[0])
                    uploadFile = null
                }
                if (uploadFiles != null) {
                    val results = Matisse.obtainResult(data)
                    results?.let {
                        // The whole selection goes to the page in pick order.
                        uploadFiles?.onReceiveValue(results.toTypedArray())
                        uploadFiles = null
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile?.onReceiveValue(null)
                uploadFile = null
            }
            if (uploadFiles != null) {
                uploadFiles?.onReceiveValue(null)
                uploadFiles = null
            }
        }
    }

    fun getImageContentUri(context: Context, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.DATA + "=? ", arrayOf(filePath), null)
        when {
            cursor != null && cursor.moveToFirst() -> {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                val baseUri = Uri.parse("content://media/external/images/media")
                return Uri.withAppendedPath(baseUri, "" + id)
            }
            imageFile.exists() -> {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                return context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
            else -> {
                return null
            }
        }
    }

}
