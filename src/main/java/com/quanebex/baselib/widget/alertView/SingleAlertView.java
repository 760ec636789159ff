/*
 * Shows a one-button alert as an overlay on an Activity's content frame. The Builder writes text
 * and options straight into a SingleAlertView that its constructor creates at once, and that
 * constructor inflates the views and loads both animations. show() copies the non-empty strings
 * into the views, wires the clicks, adds the root view to the content frame and plays the fade-in.
 * The confirm button, or a tap on the alert layout when cancelable, starts the fade-out. When the
 * fade-out ends, the root view is removed, the showing flag is cleared and the dismiss listener is
 * called.
 */
package com.quanebex.baselib.widget.alertView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanebex.baselib.R;
import com.quanebex.baselib.utils.ResourceUtils;
import com.quanebex.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;

public class SingleAlertView {


    /**
     * Each setter changes the alert built in the constructor and returns the builder for chaining;
     * the int overloads resolve the string resource at the time of the call.
     */
    public static class Builder {

        private SingleAlertView mSingleAlertView;

        public Builder(Context context) {
            mSingleAlertView = new SingleAlertView(context);
        }

        public Builder setTitle(String strTitle) {
            mSingleAlertView.mStrTitle = strTitle;
            return this;
        }

        public Builder setTitle(int resTitle) {
            mSingleAlertView.mStrTitle = ResourceUtils.getString(resTitle);
            return this;
        }

        public Builder setMessage(String strMessage) {
            mSingleAlertView.mStrMessage = strMessage;
            return this;
        }

        public Builder setMessage(int resMessage) {
            mSingleAlertView.mStrMessage = ResourceUtils.getString(resMessage);
            return this;
        }

        public Builder setPositiveStr(String strPositive) {
            mSingleAlertView.mStrConfirm = strPositive;
            return this;
        }

        public Builder setPositiveStr(int resPositive) {
            mSingleAlertView.mStrConfirm = ResourceUtils.getString(resPositive);
            return this;
        }

        /**
         * A null listener is ignored, so any listener set earlier stays in place.
         */
        public Builder setOnConfirmLister(OnConfirmListener listener) {
            if (listener != null) {
                mSingleAlertView.setOnConfirmListener(listener);
            }
            return this;
        }

        /**
         * Read only in setData, so it takes effect only when set before show.
         */
        public Builder setCancelable(boolean cancelable) {
            mSingleAlertView.cancelable = cancelable;
            return this;
        }

        public void show() {
            mSingleAlertView.show();
        }

    }

    /**
     * If the context is gone when the constructor runs, initView and both animation getters return
     * early and leave their fields null.
     */
    private WeakReference<Context> contextWeak;
    private View rootView;//总的根view,alert内容+蒙层部分
    /**
     * Starts with BOTTOM gravity, but initView replaces it with CENTER and adds side margins
     * before applying it to contentContainer.
     */
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);//实际显示部分容器的布局参数
    private ViewGroup contentContainer;//包裹内容的容器
    /**
     * Despite being first assigned the window's decor view, this ends up holding the
     * android.R.id.content frame, which is where rootView is added and from which it is removed.
     */
    private ViewGroup decorView;
    /**
     * True from onAttached until the out animation ends; isShowing() also requires rootView to
     * have a parent.
     */
    private boolean isShowing;
    private Animation inAnim;//显示动画
    private Animation outAnim;//隐藏动画
    private boolean cancelable;

    /**
     * Attached only in dismiss, so the view is removed when the fade-out ends, not when it starts.
     */
    private Animation.AnimationListener outAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dismissImmediately();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private String mStrTitle;

    private String mStrMessage;

    private String mStrConfirm;

    private View mRootView;

    private TextView mTvTitle;

    private TextView mTvMessage;

    private Button mBtnConfirm;

    private OnConfirmListener mOnConfirmListener;

    private OnDismissListener onDismissListener;

    public SingleAlertView(Context context) {
        contextWeak = new WeakReference<>(context);
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
        initView();
    }

    private void initView() {
        Context context = contextWeak.get();
        if (context == null) {
            return;
        }
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The context must be an Activity, because the cast fails for any other Context.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView = (ViewGroup) decorView.findViewById(android.R.id.content);
        // Inflated against the content frame so its layout params fit that parent, but not
        // attached; onAttached adds it on show.
        rootView = layoutInflater.inflate(R.layout.layout_alert_view_root_view, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        params.gravity = Gravity.CENTER;
        final int margin = context.getResources()
                .getDimensionPixelSize(R.dimen.margin_alert_left_right);
        params.setMargins(margin, 0, margin, 0);
        contentContainer.setLayoutParams(params);
        initHelpView(layoutInflater);
    }

    private void initHelpView(LayoutInflater layoutInflater) {
        Context context = contextWeak.get();
        if (context == null) {
            return;
        }
        mRootView = layoutInflater.inflate(R.layout.layout_alert_view, contentContainer, false);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mTvMessage = (TextView) mRootView.findViewById(R.id.tv_message);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
        contentContainer.addView(mRootView);
    }

    /**
     * Returning while already showing keeps rootView from being added a second time, since addView
     * rejects a view that already has a parent.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        setData();
        onAttached(rootView);
    }

    /**
     * Empty or null strings leave the text from the layout in place; the click listeners are set
     * again on each show.
     */
    private void setData() {
        if (!StringUtils.isEmpty(mStrTitle)) {
            mTvTitle.setText(mStrTitle);
        }

        if (!StringUtils.isEmpty(mStrMessage)) {
            mTvMessage.setText(mStrMessage);
        }

        if (!StringUtils.isEmpty(mStrConfirm)) {
            mBtnConfirm.setText(mStrConfirm);
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button calls the confirm listener when one is set, then closes the alert.
                if (SingleAlertView.this.isShowing()) {
                    if (mOnConfirmListener != null) {
                        mOnConfirmListener.onConfirm(view);
                    }
                    dismiss();
                }
            }
        });

        // When cancelable is false, no click listener is set here, so the only way to close the
        // alert is the confirm button.
        if (cancelable) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShowing) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * The flag is set before the view is added; the animation runs on contentContainer only, so
     * the rest of rootView appears without it.
     */
    private void onAttached(View view) {
        isShowing = true;
        decorView.addView(view);
        contentContainer.startAnimation(inAnim);
    }

    public boolean isShowing() {
        return rootView.getParent() != null && isShowing;
    }

    /**
     * rootView stays attached while the fade-out plays; outAnimListener removes it at the end.
     */
    private void dismiss() {
        outAnim.setAnimationListener(outAnimListener);
        contentContainer.startAnimation(outAnim);
    }

    /**
     * Called from the out animation's end; passes this alert to the dismiss listener after it has
     * been removed.
     */
    private void dismissImmediately() {
        decorView.removeView(rootView);
        isShowing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * This overload, picked for an OnDismissListener argument, stores the listener that
     * dismissImmediately calls.
     */
    public void setOnConfirmListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    /**
     * Returns null when the context is gone; otherwise loads the center fade-in, whatever the
     * alert's gravity.
     */
    public Animation getInAnimation() {
        final Context context = contextWeak.get();
        if (context == null) {
            return null;
        }
        int res = AlertAnimateUtil.getAnimationResource(true);
        return AnimationUtils.loadAnimation(context, res);
    }

    /**
     * Same as getInAnimation but for the center fade-out that dismiss plays.
     */
    public Animation getOutAnimation() {
        final Context context = contextWeak.get();
        if (context == null) {
            return null;
        }
        int res = AlertAnimateUtil.getAnimationResource(false);
        return AnimationUtils.loadAnimation(context, res);
    }
}
