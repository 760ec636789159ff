/*
 * Turns an RxJava Observer into two callbacks. Each emitted ResponseBody is read fully into a
 * String and passed to onSuccess, and errors go to onFailure. The Disposable received in
 * onSubscribe is kept so that a non-composite error can dispose the subscription. onComplete is
 * not implemented here, so each concrete subclass must supply it.
 */
package com.quanebex.baselib.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * @Description: 封装Response层
 */
public abstract class NormalResponse<T> implements Observer<T> {
    private Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        this.mDisposable = d;
    }

    @Override
    public void onError(Throwable e) {
        // A CompositeException is reported through onFailure and the disposable is
        // left as it is.
        if (e instanceof CompositeException) {
            onFailure(e);
            return;
        }
        onFailure(e);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onNext(T tt) {
        // Values of any other type produce no callback. string() reads the whole body, and an
        // IOException raised while reading goes to onFailure rather than onError.
        if (tt instanceof ResponseBody) {
            try {
                onSuccess(((ResponseBody) tt).string());
            } catch (IOException e) {
                onFailure(e);
            }
        }
    }

    public abstract void onSuccess(String success);

    public abstract void onFailure(Throwable error);
}
