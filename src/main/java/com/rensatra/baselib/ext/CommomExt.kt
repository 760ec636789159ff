/*
 * Links Android views to each other and runs background work. Text watchers recompute a button's
 * enabled state or label, a switch sets a label, and eye buttons toggle password masking.
 * Observable helpers subscribe on the IO scheduler, bind to a lifecycle and deliver results on the
 * main thread. Image helpers may prefix a base address, then load through Glide with placeholder
 * and error drawables. clickWithTrigger keeps its throttle state as tags on each view.
 */
package com.rensatra.baselib.ext

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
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
import com.quanebex.baselib.utils.RegexUtils
import com.kyleduo.switchbutton.SwitchButton
import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *@description:常规扩展函数
 */


fun Button.enable(et: EditText, method: () -> Boolean) {
    // Re-runs the predicate on every text change of et, so the button follows the input as it is
    // typed. Until the first change, the button keeps whatever isEnabled it already had.
    et.addTextChangedListener(object : CusTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            this@enable.isEnabled = method()
        }
    })
}

fun Button.enable(et: TextView, method: () -> Boolean) {
    et.addTextChangedListener(object : CusTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            this@enable.isEnabled = method()
        }
    })
}

fun TextView.textChange(switchButton: SwitchButton, unCheckMsg: String, checkMsg: String) {
    // The checked flag maps straight to one of the two messages. The label is not set until the
    // first toggle.
    switchButton.setOnCheckedChangeListener { button, z ->
        if (z) {
            this@textChange.text = checkMsg
        } else {
            this@textChange.text = unCheckMsg
        }
    }
}

fun Button.isEnableByPhone(et: EditText) {
    // Captures the button's label at registration, so a valid number can restore it after the
    // error text has replaced it.
    val text = this.text
    et.addTextChangedListener(object : CusTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            // Null or empty input returns early and leaves whichever label was last shown.
            if (s == null || s.isEmpty()) return
            if (!RegexUtils.isMobileExact(s.toString())) {
                this@isEnableByPhone.text = this@isEnableByPhone.context.getString(R.string.phone_error)
            } else {
                this@isEnableByPhone.text = text
            }
        }
    })

}

fun <T> Observable<T>.execute(baseObserver: BaseObserver<T>, lifecycleProvider: LifecycleProvider<*>) {
    // Upstream work runs on an IO thread. bindToLifecycle ends the stream at the provider's
    // matching lifecycle event, and the later observeOn delivers every callback to baseObserver on
    // the main thread.
    this.subscribeOn(Schedulers.io())
            .compose(lifecycleProvider.bindToLifecycle<T>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseObserver)
}

/**
 * This top-level form would compile to the same JVM signature as the extension above, so it needs
 * its own JVM name.
 */
@JvmName("executeObservable")
fun <T> execute(observable: Observable<T>, baseObserver: BaseObserver<T>, lifecycleProvider: LifecycleProvider<*>) = observable.execute(baseObserver, lifecycleProvider)

fun <T> Observable<T>.executeNoView(baseObserver: BaseObserverNoView<T>, lifecycleProvider: LifecycleProvider<*>) {
    this.subscribeOn(Schedulers.io())
            .compose(lifecycleProvider.bindToLifecycle<T>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseObserver)
}

fun Button.tarnsPasswordVisible(et: EditText) {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
            // Compares against the shared singleton instance. Visible text gets masked and shows
            // the hide icon. Any other state, including null or the password method, is unmasked,
            // so the first click on a masked field reveals it.
            if (et.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                et.transformationMethod = PasswordTransformationMethod.getInstance()
                this@tarnsPasswordVisible.setBackgroundResource(R.mipmap.password_hide)
            } else {
                et.transformationMethod = HideReturnsTransformationMethod.getInstance()
                this@tarnsPasswordVisible.setBackgroundResource(R.mipmap.password_show)
            }
        }
    })
}

fun ImageView.tarnsPasswordVisible(et: EditText) {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
            if (et.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                et.transformationMethod = PasswordTransformationMethod.getInstance()
                this@tarnsPasswordVisible.setImageResource(R.mipmap.password_hide)
            } else {
                et.transformationMethod = HideReturnsTransformationMethod.getInstance()
                this@tarnsPasswordVisible.setImageResource(R.mipmap.password_show)
            }
        }
    })
}

fun setImage(context: Context, iv: ImageView, url: String, placeholder: Int = R.mipmap.icon_default, error: Int = R.mipmap.icon_default) {
    var targetUrl = url
    // Anything not starting with "http" (which also covers "https") is treated as a relative path,
    // so "a/b.png" becomes base_file_url followed by "a/b.png". Glide uses the application
    // context, so the request is not tied to an Activity lifecycle.
    if (!url.startsWith("http")) {
        targetUrl = BaseUrls.base_file_url + url
    }
    Glide.with(context.applicationContext)
            .load(targetUrl)
            .dontAnimate()
            .placeholder(placeholder)    //占位符
            .error(error)
            .into(iv) //into方法，目标控件
}

fun setHeadImage(context: Context, iv: ImageView, url: String?) {
    // Null is replaced by an empty string for the prefix test.
    var targetUrl = url ?: ""

    if (!targetUrl.startsWith("http")) {
        targetUrl = BaseUrls.base_file_url + url
    }

    // Placeholder and error share the default head drawable. The memory cache is skipped, and the
    // result is cropped to a circle.
    val options = RequestOptions()
            .placeholder(R.mipmap.head_default)
            .error(R.mipmap.head_default)
            .skipMemoryCache(true)  //是否允许内存缓存
            .dontAnimate()  //关闭过渡切换动画
            .optionalCircleCrop() //圆形图片显示

    Glide.with(context.applicationContext).load(targetUrl).apply(options).into(iv)
}

fun setNewsImage(context: Context, iv: ImageView, url: String) {
    var targetUrl = url
    // Relative paths here resolve against base_url, not base_file_url.
    if (!url.startsWith("http")) {
        targetUrl = BaseUrls.base_url + url
    }

    val options = RequestOptions()
            .placeholder(R.mipmap.head_default)
            .error(R.mipmap.head_default)
            .skipMemoryCache(true)  //是否允许内存缓存
            .dontAnimate()  //关闭过渡切换动画
            .circleCrop() //圆形图片显示

    Glide.with(context.applicationContext).load(targetUrl).apply(options).into(iv)

}

fun setVideoImage(context: Context, iv: ImageView, url: String, placeholder: Int = R.mipmap.icon_default, error: Int = R.mipmap.icon_default) {

    // frame(1000) asks Glide's video decoder for the frame at 1000 microseconds. The url gets no
    // base prefix.
    val option = RequestOptions()
            .error(error)
            .placeholder(placeholder)
            .frame(1000)
            .centerCrop()

    Glide.with(context.applicationContext)
            .load(url)
            .apply(option)
            .into(iv)
}

fun setLocalImage(context: Context, iv: ImageView, url: String, placeholder: Int = R.mipmap.icon_default, error: Int = R.mipmap.icon_default) {
    // Loads url exactly as given, with no prefix and no RequestOptions.
    Glide.with(context.applicationContext)
            .load(url)
            .dontAnimate()
            .placeholder(placeholder)    //占位符
            .error(error)
            .into(iv) //into方法，目标控件

}

// Callers also write these as extensions on their Context: context.setImage(iv, url).
@JvmName("setImageOf") fun Context.setImage(iv: ImageView, url: String, placeholder: Int = R.mipmap.icon_default, error: Int = R.mipmap.icon_default) = setImage(this, iv, url, placeholder, error)
/**
 * Each wrapper forwards this Context. Without a distinct JVM name, it would clash with the
 * top-level function of the same name.
 */
@JvmName("setHeadImageOf") fun Context.setHeadImage(iv: ImageView, url: String?) = setHeadImage(this, iv, url)
@JvmName("setVideoImageOf") fun Context.setVideoImage(iv: ImageView, url: String, placeholder: Int = R.mipmap.icon_default, error: Int = R.mipmap.icon_default) = setVideoImage(this, iv, url, placeholder, error)
@JvmName("setLocalImageOf") fun Context.setLocalImage(iv: ImageView, url: String, placeholder: Int = R.mipmap.icon_default, error: Int = R.mipmap.icon_default) = setLocalImage(this, iv, url, placeholder, error)

/**
 * Timing state lives in view tags under two id keys. A missing tag defaults to 0 for the last time
 * and -1 for the delay, so an unset delay lets every click through.
 */
private fun <T : View> T.getTriggerLastTime(): Long = if (getTag(R.id.triggerLastTimeKey) != null) (getTag(R.id.triggerLastTimeKey) as Long) else 0L
private fun <T : View> T.setTriggerLastTime(value: Long) = setTag(R.id.triggerLastTimeKey, value)
private fun <T : View> T.getTriggerDelay(): Long = if (getTag(R.id.triggerDelayKey) != null) (getTag(R.id.triggerDelayKey) as Long) else -1L
private fun <T : View> T.setTriggerDelay(value: Long) = setTag(R.id.triggerDelayKey, value)

/**
 * The last time updates on every click, accepted or not, so a fast burst stays throttled. With
 * delay 500, clicks at 1000 (last 0, accepted), 1300 (gap 300, ignored), 1700 (gap 400, ignored)
 * and 2300 (gap 600, accepted).
 */
private fun <T : View> T.clickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    val enable = currentClickTime - getTriggerLastTime() >= getTriggerDelay()
    setTriggerLastTime(currentClickTime)
    return enable
}

fun <T : View> T.clickWithTrigger(
        delay: Long = 500,
        block: (T) -> Unit
) {
    // The delay is stored on the view, and the new listener replaces any earlier one for that
    // view.
    setTriggerDelay(delay)
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (clickEnable()) {
                block.invoke(this@clickWithTrigger)
            }
        }
    })
}
