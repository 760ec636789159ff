/*
 * Kotlin extension and top-level helpers that wire views to input, switch and click events, run Rx
 * requests on background threads and load images with Glide. The watcher helpers register a
 * CusTextWatcher and recompute button state, text or a length counter on every text change, so
 * nothing updates until the text first changes. The image helpers turn relative paths into full
 * URLs on a BaseUrls prefix before loading. The click throttle keeps its last-click time and delay
 * as view tags, so this state lives on the view and persists across calls.
 */
package com.quanebex.baselib.ext

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.R
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.rx.BaseObserverNoView
import com.quanebex.baselib.ui.CusTextWatcher
import com.quanebex.baselib.utils.CommonUtil
import com.quanebex.baselib.utils.GlideRoundedCornersTransform
import com.quanebex.baselib.utils.ImageUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.RegexUtils
import com.kyleduo.switchbutton.SwitchButton
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 根据输入框内容更改btn状态
 */
fun Button.enable(et: EditText, method: () -> Boolean) {
    // Calls method() on each text change and uses its result as the button's enabled state; the
    // caller's lambda can read any number of fields, not just this one.
    et.addTextChangedListener(object : CusTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            super.onTextChanged(s, start, before, count)
            isEnabled = method()
        }
    })
}


/**
 * Same as the EditText version but accepts any TextView, since the listener only needs text-change
 * callbacks.
 */
fun Button.enable(et: TextView, method: () -> Boolean) {
    et.addTextChangedListener(object : CusTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            super.onTextChanged(s, start, before, count)
            isEnabled = method()
        }
    })
}

/**
 * 根据开关状态切换显示的文字
 */
fun TextView.textChange(switchButton: SwitchButton, unCheckMsg: String, checkMsg: String) {
    // Setting a checked-change listener replaces any existing one on the switch, and the label is
    // not set until the switch is first toggled.
    switchButton.setOnCheckedChangeListener { button, b ->
        if (b) {
            text = checkMsg
        } else {
            text = unCheckMsg
        }
    }

}


/**
 * 输入手机号判断
 */
fun Button.isEnableByPhone(et: EditText) {
    // Captures the button's current label once so it can be restored whenever the number becomes
    // valid again.
    var text = this.text
    et.addTextChangedListener(object : CusTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            super.onTextChanged(s, start, before, count)
            // On empty input it returns early, leaving whatever label was last shown.
            if (s == null || s.isEmpty()) {
                return
            }
            // A valid number restores the captured label, and any other input swaps in the phone
            // error string.
            if (RegexUtils.isMobileExact(s.toString())) {
                this@isEnableByPhone.text = text
            } else {
                this@isEnableByPhone.text = context.getString(R.string.phone_error)
            }
        }
    })
}



/**
 * 请求网络简单处理
 */
fun <T> Observable<T>.execute(baseObserver: BaseObserver<T>, lifecycleProvider: LifecycleProvider<*>) {
    // Upstream work runs on the IO scheduler, and bindToLifecycle ends the stream on the matching
    // lifecycle event. Results are delivered to the observer on the Android main thread.
    subscribeOn(Schedulers.io())
        .compose(lifecycleProvider.bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(baseObserver)
}

/**
 * 请求网络简单处理
 */
@JvmName("executeObservable")
fun <T> execute(observable: Observable<T>, baseObserver: BaseObserver<T>, lifecycleProvider: LifecycleProvider<*>) = observable.execute(baseObserver, lifecycleProvider)

fun <T> Observable<T>.executeNoView(
    baseObserver: BaseObserverNoView<T>,
    lifecycleProvider: LifecycleProvider<*>
) {
    // Same pipeline as execute, but for observers of type BaseObserverNoView.
    subscribeOn(Schedulers.io())
        .compose(lifecycleProvider.bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(baseObserver)
}


/**
 * 右边眼睛图标点击事件实现
 */
fun Button.tarnsPasswordVisible(et: EditText) {
    setOnClickListener {
        // Only the HideReturns singleton counts as visible, so any other starting method,
        // including none, makes the first click reveal the text.
        if (et.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
            et.transformationMethod = PasswordTransformationMethod.getInstance()
            setBackgroundResource(R.mipmap.password_hide)
        } else {
            et.transformationMethod = HideReturnsTransformationMethod.getInstance()
            setBackgroundResource(R.mipmap.password_show)
        }
    }
}

/**
 * 右边眼睛图标点击事件实现
 */
fun ImageView.tarnsPasswordVisible(et: EditText) {
    setOnClickListener {
        // Same toggle as the Button version, but it swaps the image resource instead of the
        // background.
        if (et.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
            et.transformationMethod = PasswordTransformationMethod.getInstance()
            setImageResource(R.mipmap.password_hide)
        } else {
            et.transformationMethod = HideReturnsTransformationMethod.getInstance()
            setImageResource(R.mipmap.password_show)
        }
    }
}


fun setVisitorImage(
    context: Context,
    iv: ImageView,
    url: String?,
    placeholder: Int = R.mipmap.tianjiatupian,
    error: Int = R.mipmap.tianjiatupian
) {

    // A null or empty url shows the placeholder directly without starting a Glide request.
    if (url == null || url.isEmpty()) {
        iv.setImageResource(placeholder)
    } else {
        Glide.with(context)
            .load(url)
            .placeholder(placeholder)
            .error(error)
            .into(iv)
    }
}


fun setImage(
    context: Context,
    iv: ImageView,
    url: String?,
    placeholder: Int = R.mipmap.icon_default,
    error: Int = R.mipmap.icon_default
) {

    if (url == null || url.isEmpty()) {
        iv.setImageResource(placeholder)
    } else {
        var imgUrl = url
        // Anything starting with "http" (also "https") is used as is. Otherwise it joins
        // base_file_url, so "img/a.png" and "/img/a.png" both end up as base_file_url +
        // "/img/a.png".
        imgUrl = if (url.startsWith("http")) {
            url
        } else {
            if (url.startsWith("/")) {
                BaseUrls.base_file_url + url
            } else {
                BaseUrls.base_file_url + "/" + url
            }
        }

        Glide.with(context)
            .load(imgUrl)
            .placeholder(placeholder)
            .error(error)
            .into(iv)
    }
}

fun setHeadImage(context: Context, iv: ImageView, url: String?) {

    // Null is mapped to an empty string, so null and empty both show the default head image.
    var imgUrl = url ?: ""
    if (imgUrl.isEmpty()) {
        iv.setImageResource(R.mipmap.head_default)
    } else {
        // The non-null assertion cannot throw here, because a null url produced an empty imgUrl
        // and took the branch above.
        imgUrl = if (url!!.startsWith("http")) {
            url
        } else {
            if (url.startsWith("/")) {
                BaseUrls.base_file_url + url
            } else {
                BaseUrls.base_file_url + "/" + url
            }
        }
        // Skipping the memory cache makes each load go past in-memory copies, and the optional
        // circle crop crops to a circle.
        val options = RequestOptions()
            .placeholder(R.mipmap.head_default)
            .error(R.mipmap.head_default)
            .skipMemoryCache(true)
            .optionalCircleCrop()
        Glide.with(context).load(imgUrl).apply(options).into(iv)
    }
}


fun setFaceImage(
    context: Context,
    iv: ImageView,
    url: String?,
    placeholder: Int = R.mipmap.icon_default,
    error: Int = R.mipmap.icon_default
) {

    if (url == null || url.isEmpty()) {
        iv.setImageResource(placeholder)
    } else {
        var imgUrl = url
        // Relative paths resolve against base_face_img rather than base_file_url, with the same
        // slash handling as setImage.
        imgUrl = if (url.startsWith("http")) {
            url
        } else {
            if (url.startsWith("/")) {
                BaseUrls.base_face_img + url
            } else {
                BaseUrls.base_face_img + "/" + url
            }
        }
        // The corner radius is 5dp converted to pixels for this context, applied to all four
        // corners.
        val options = RequestOptions()
            .optionalTransform(
                GlideRoundedCornersTransform(
                    CommonUtil.dp2pxf(context, 5f),
                    GlideRoundedCornersTransform.CornerType.ALL
                )
            )
        Glide.with(context).load(imgUrl).apply(options).into(iv)
    }
}

fun setLocalFaceImage(
    context: Context,
    iv: ImageView,
    url: String
) {
    val options = RequestOptions()
        .optionalTransform(
            GlideRoundedCornersTransform(
                CommonUtil.dp2pxf(context, 5f),
                GlideRoundedCornersTransform.CornerType.ALL
            )
        )
    // Loading with the application context ties the request to the application lifecycle instead
    // of the screen's.
    Glide.with(context.applicationContext).load(url)
        .apply(options)
        .into(iv)
}


fun setNewsImage(context: Context, iv: ImageView, url: String) {

    // No empty check is made here, so an empty url becomes base_url + "/". Relative paths resolve
    // against base_url.
    var imgUrl = if (url.startsWith("http")) {
        url
    } else {
        if (url.startsWith("/")) {
            BaseUrls.base_url + url
        } else {
            BaseUrls.base_url + "/" + url
        }
    }
    // Circle crop with the head default as placeholder and error image, skipping the memory cache.
    val options = RequestOptions()
        .placeholder(R.mipmap.head_default)
        .error(R.mipmap.head_default)
        .skipMemoryCache(true).circleCrop()
    Glide.with(context.applicationContext).load(imgUrl).apply(options).into(iv)
}

/**
 * 取视频帧作为封面显示，相对路径补全为完整地址后加载
 */
fun setVideoImage(
    context: Context,
    iv: ImageView,
    url: String,
    placeholder: Int = R.mipmap.icon_default,
    error: Int = R.mipmap.icon_default
) {

    if (url.isEmpty()) {
        iv.setImageResource(R.mipmap.head_default)
    } else {
        // The URL is resolved against base_file_url the same way as in setImage, then logged
        // before loading.
        var imgUrl = if (url.startsWith("http")) {
            url
        } else {
            if (url.startsWith("/")) {
                BaseUrls.base_file_url + url
            } else {
                BaseUrls.base_file_url + "/" + url
            }
        }
        LogUtils.e(imgUrl)
        // Glide's frame option takes microseconds, so 1000 picks the video frame at 1 ms as the
        // cover, center-cropped.
        Glide.with(context.applicationContext)
            .load(imgUrl)
            .apply(RequestOptions().error(error).placeholder(placeholder).frame(1000).centerCrop())
            .into(iv)
    }
}

fun setLocalImage(
    context: Context,
    iv: ImageView,
    url: String,
    placeholder: Int = R.mipmap.icon_default,
    error: Int = R.mipmap.icon_default
) {
    // The path is passed to Glide unchanged, with no base URL prefix.
    Glide.with(context.applicationContext)
        .load(url)
        .placeholder(placeholder)
        .error(error)
        .into(iv)
}

/**
 * With no tag stored yet, it returns 0, so the first click is measured against time zero and
 * always passes any realistic delay.
 */
private fun <T : View> T.getTriggerLastTime(): Long {
    return if (this.getTag(R.id.triggerLastTimeKey) != null) {
        this.getTag(R.id.triggerLastTimeKey) as Long
    } else {
        0
    }
}

private fun <T : View> T.setTriggerLastTime(value: Long) {
    this.setTag(R.id.triggerLastTimeKey, value)
}

/**
 * With no tag stored, it returns -1, so clickEnable allows every click on a view that
 * clickWithTrigger never set up.
 */
private fun <T : View> T.getTriggerDelay(): Long {
    return if (this.getTag(R.id.triggerDelayKey) != null) {
        this.getTag(R.id.triggerDelayKey) as Long
    } else {
        -1
    }
}

private fun <T : View> T.setTriggerDelay(value: Long) {
    this.setTag(R.id.triggerDelayKey, value)
}

private fun <T : View> T.clickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    // For example, with delay 500 and the last click at 10000, a click at 10300 gives 300 < 500
    // and is ignored, while one at 10500 passes.
    val isEnable = currentClickTime - getTriggerLastTime() >= getTriggerDelay()
    // The time is stored even for ignored clicks, so repeated taps under the delay keep pushing
    // the window forward. Clicks at 10000, 10300 and 10600 let only the first through.
    setTriggerLastTime(currentClickTime)
    return isEnable
}

/**
 * 防止重复点击，两次点击间隔小于delay毫秒时忽略
 */
fun <T : View> T.clickWithTrigger(delay: Long = 500, block: (T) -> Unit) {
    // The delay is stored as a tag before the listener is set, and the listener replaces any
    // earlier click listener on the view.
    setTriggerDelay(delay)
    setOnClickListener {
        if (clickEnable()) {
            block(this)
        }
    }
}


fun String?.isNull2DefaultString(): String {
    // Null, empty and whitespace-only strings all return the fixed default text, and isBlank alone
    // already covers the empty cases.
    return if (this == null || this.isEmpty() || this.isBlank() || this == "") {
        "暂无"
    } else {
        this
    }
}

/**
 * @param imgBase64 data:image/png:base64,xxxxxxxxxx
 * App端使用的base64格式图片
 */
fun setImageBase64(imgBase64: String, iv: ImageView) {

    if (imgBase64.isBlank()) {
        return
    }
    try {
        // Everything after the first comma is decoded as Base64. Input without a comma throws
        // here, the catch swallows it, and the image stays unchanged.
        val file = imgBase64.split(",")[1]
        val bbb = Base64.decode(file, Base64.DEFAULT)
        val bit = ImageUtils.bytes2Bitmap(bbb)
        iv.setImageBitmap(bit)
    } catch (e: Exception) {
    }
}


/**
 * 格式化数字，最多保留一位小数（四舍五入）
 * @param number 需要格式化的数字
 */
fun getNoMoreThanTwoDigits(number: Double): String {
    // The pattern "0.#" keeps at most one decimal and drops a trailing zero, so HALF_UP turns 2.25
    // into "2.3" and 3.0 into "3".
    val df = DecimalFormat("0.#")
    df.roundingMode = RoundingMode.HALF_UP
    return df.format(number)//返回的是String类型的
}


/**
 * 显示正在输入密码的长度
 * @param et 显示密码的输入框
 */

fun TextView.textLength(et: EditText) {
    et.addTextChangedListener(object : CusTextWatcher() {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            super.onTextChanged(s, start, before, count)
            // Shows the current length over a fixed 16, for example "5/16", and a null sequence
            // counts as 0.
            text = "${s?.length ?: 0}/16"
        }
    })
}
