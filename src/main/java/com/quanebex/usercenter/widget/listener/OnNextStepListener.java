package com.quanebex.usercenter.widget.listener;

import android.view.View;

import com.quanebex.usercenter.widget.base.BaseRegisterView;

/**
 * 功能描述：下一步的监听
 */

public interface OnNextStepListener {
    /**
     * 下一步

     * @param nextStepButton    下一步的按钮
     * @param currentInputView  当前输入页面（View）
     */
    void onNextStep(View nextStepButton, BaseRegisterView currentInputView);
}
