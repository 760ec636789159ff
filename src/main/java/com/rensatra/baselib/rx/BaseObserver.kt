/*
 * Observes an Rx stream for a BaseView, keeps the latest emitted item, and hides the view's
 * loading dialog when the stream ends either way; errors send a generic message to the view, then
 * go to ExceptionHelper.
 */
package com.rensatra.baselib.rx

import com.quanebex.baselib.ui.base.BaseView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

abstract class BaseObserver<T>(private val mView: BaseView) : Observer<T> {

    private var t: T? = null

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {
        this.t = t
    }

    override fun onComplete() {
        mView.hideDialog()
        // Only the last item is checked, so an emitted ResponseBody is closed after completion.
        t?.run {
            if (this is ResponseBody) {
                (this as ResponseBody).close()
            }
        }
    }

    override fun onError(e: Throwable) {
        mView.hideDialog()
        mView.onError("请求失败")
        ExceptionHelper.handleException(mView, e)
    }
}
