/*
 * Single-method callback that BaseRegisterView.onReset invokes when one is set.
 */
package com.quanebex.usercenter.widget.listener;

/**
 * 功能描述：重置
 */

public interface OnResetListener {
    void onReset();
}
