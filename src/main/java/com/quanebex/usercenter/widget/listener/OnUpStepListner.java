package com.quanebex.usercenter.widget.listener;

import android.view.View;

/**
 * 功能描述：上一步
 */

public interface OnUpStepListner {
    /**
     * 上一步
     *
     * @param currentInputView 当前输入页面（View）
     */
    void onUpStep(View currentInputView);
}
