/*
 * Abstract LinearLayout base for one step of a registration flow: each constructor inflates the
 * subclass layout into itself and wires that layout's next-step button to a single forwarded click
 * listener. Subclasses supply the layout, a RegisterType code and the input value, and implement
 * start, clear and stop; a separate reset listener is fired through onReset.
 */
package com.quanebex.usercenter.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quanebex.usercenter.R;
import com.quanebex.usercenter.widget.listener.OnResetListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能描述：baseview
 */

public abstract class BaseRegisterView extends LinearLayout{

    /**
     * Found in the inflated layout by the id mBtnLogin, so every subclass layout must contain that
     * id or initListener fails on a null view.
     */
    private View mBtnNextStep; //下一步按钮
    private View.OnClickListener mOnClickListener;

    public BaseRegisterView(Context context) {
        super(context);
        initBaseView();
    }

    /**
     * 设置布局资源Id
     *
     * @return 布局资源Id
     */
    public abstract int getLayoutInflate();

    /**
     * 获取当前View的类型
     *
     * @return
     */
    @RegisterType
    public abstract int currentType();
    /**
     * @return 获取输入控件的值
     */
    public abstract String getValue();


    /**
     * 注册当前View关心的事件
     */
    public abstract void start();

    /**
     * 清除
     */
    public abstract void clear();


    /**
     * 当前View不再关心的事件
     */
    public abstract void stop();


    /**
     * Kept at runtime; the codes step by 0x10 and mark the values currentType returns.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface RegisterType {
        int TYPE_NAME = 0x10;//用户名
        int TYPE_PHONE = 0x20;//手机号
        int TYPE_VERIFICATION = 0x30;//验证码
        int TYPE_PASSWORD = 0x40;//密码
    }



    protected void initBaseView() {
        // getLayoutInflate runs inside the superclass constructor, before subclass fields are
        // initialised, so implementations must return their id without relying on those fields.
        LayoutInflater.from(getContext()).inflate(getLayoutInflate(), this);
        initListener();
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // Replaces the normal View behaviour: the listener is only stored and fires for the
        // next-step button, not for taps on this layout itself.
        mOnClickListener = l;
    }

    /**
     * 初始化监听
     */
    protected void initListener() {
        mBtnNextStep = findViewById(R.id.mBtnLogin);
        mBtnNextStep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }


    public BaseRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBaseView();
    }

    public BaseRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseView();
    }


    /**
     * Lets subclasses trigger the next step from code, passing the button as the clicked view just
     * as a real tap would.
     */
    protected void onNextStep() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(mBtnNextStep);
        }
    }

    /**
     * 设置下一步事件是否可点击
     *
     * @param clickable
     */
    public void setNextStepClickable(boolean clickable) {
        mBtnNextStep.setClickable(clickable);
    }

    private OnResetListener mOnResetListener;

    public void setOnResetListener(OnResetListener listener) {
        mOnResetListener = listener;
    }

    public void onReset() {
        if (mOnResetListener != null) {
            mOnResetListener.onReset();
        }
    }

}
