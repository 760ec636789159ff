/*
 * Base RxJava observer that keeps the latest onNext item and, on completion, closes it if it is an
 * OkHttp ResponseBody.
 */
package com.quanebex.baselib.network.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

abstract class BaseObserverNoView<T> : Observer<T> {
    private var t: T? = null

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {
        this.t = t
    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {
        // 响应体需要手动关闭
        if (t is ResponseBody) {
            (t as ResponseBody).close()
        }
    }

}
