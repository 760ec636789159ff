/*
 * Callbacks for add and delete attempts on a view; failures carry a FailType naming the limit
 * reached.
 */
package com.quanebex.baselib.widget.shopButton;

/**
 * 按钮的加减操作
 */

public interface IOnAddDelListener {

    void onAddSuccess(int view);

    void onAddFailed(int view, FailType type);

    void onDelSuccess(int view);

    void onDelFailed(int view, FailType type);

    enum FailType {
        // 最大值
        COUNT_MAX,
        // 最小值
        COUNT_MIN,
    }

}
