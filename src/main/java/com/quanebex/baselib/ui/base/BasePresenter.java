/*
 * Holds the view, lifecycle provider and context a presenter works with. attachView or the setters
 * fill them, and destroyView clears only the view. checkNetWork reports a missing connection
 * through the view's onError and returns false, so callers can stop before a request.
 */
package com.quanebex.baselib.ui.base;

import android.content.Context;

import com.quanebex.baselib.utils.NetworkUtils;
import com.trello.rxlifecycle2.LifecycleProvider;

public class BasePresenter<T extends BaseView> {
    public T mView;
    public LifecycleProvider<?> mProvider;
    public Context mContext;

    /**
     * Reads the connection state on each call, so it can guard every request.
     */
    public boolean checkNetWork() {
        if (NetworkUtils.isConnected()) {
            return true;
        }
        // A view must be attached first, or this throws a NullPointerException.
        mView.onError("网络未连接");
        return false;
    }

    /**
     * 绑定view
     *
     * @param view view
     */
    public void attachView(T view) {
        this.mView = view;
    }

    /**
     * 是否与View建立连接
     */
    public boolean isAttach() {
        return null != mView;
    }

    /**
     * Repeated calls do nothing; mProvider and mContext stay set.
     */
    public void destroyView() {
        if (isAttach()) {
            this.mView = null;
        }
    }

    public T getMView() {
        return mView;
    }

    /**
     * Has the same effect as attachView.
     */
    public void setMView(T view) {
        this.mView = view;
    }

    public void setMContext(Context context) {
        this.mContext = context;
    }

    public void setMProvider(LifecycleProvider<?> provider) {
        this.mProvider = provider;
    }
}
