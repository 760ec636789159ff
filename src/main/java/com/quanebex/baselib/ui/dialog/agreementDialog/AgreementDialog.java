/*
 * Builds and shows a centered, non-cancelable agreement dialog. The text view carries two
 * clickable spans at fixed character ranges. It has an agree button and a decline button, and each
 * one dismisses the dialog before calling its optional listener. The Builder stores the listeners,
 * inflates the layout on every build(), wires up the spans and buttons, sizes the window to 80% of
 * the display width and shows it.
 */
package com.quanebex.baselib.ui.dialog.agreementDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quanebex.baselib.R;

/**
 * The constructors are private, so instances come only from Builder.build().
 */
public class AgreementDialog extends Dialog {
    private AgreementDialog(Context context) {
        super(context);
    }

    private AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private AgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder{
        private Context mContext;

        private View.OnClickListener onAgreeListener;
        private View.OnClickListener onUnAgreeListener;
        /**
         * Created on the first build() and reused by later build() calls on the same Builder. Each
         * call inflates a fresh view and sets it as the content again.
         */
        AgreementDialog agreementDialog;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder setOnAgreeListener(View.OnClickListener onAgreeListener) {
            this.onAgreeListener = onAgreeListener;
            return this;
        }
        public Builder setOnUnAgreeListener(View.OnClickListener onUnAgreeListener) {
            this.onUnAgreeListener = onUnAgreeListener;
            return this;
        }
        private View view;
        public AgreementDialog build() {
            if(agreementDialog==null){
                agreementDialog=new AgreementDialog(mContext,R.style.style_selector_dialog);
            }
            View  view = LayoutInflater.from(mContext).inflate(R.layout.dialog_agreement, null,false);
            TextView mTvAgreement=view.findViewById(R.id.mTvAgreement);
            Button mBtnAgree=view.findViewById(R.id.mBtnAgree);
            Button mBtnUnAgree=view.findViewById(R.id.mBtnUnAgree);
            SpannableStringBuilder style=new SpannableStringBuilder(mTvAgreement.getText());
            UseAgreementClick useAgreementClick=new UseAgreementClick(mContext);
            // The span offsets are fixed character indices into the layout's text. That text must
            // be at least 80 characters long, or setSpan throws IndexOutOfBoundsException. With
            // SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a span's end extends that span.
            style.setSpan(useAgreementClick,65,73, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            PrivacyPolicyClick privacyPolicyClick=new PrivacyPolicyClick(mContext);
            style.setSpan(privacyPolicyClick,74,80, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvAgreement.setText(style);
            //设置点击响应事件
            mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            //防止点击后得到背景色
            mTvAgreement.setHighlightColor(Color.TRANSPARENT);
            mBtnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so the listener runs with the dialog already
                    // closed.
                    agreementDialog.dismiss();
                    if(onAgreeListener!=null){
                        onAgreeListener.onClick(v);
                    }
                }
            });

            mBtnUnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreementDialog.dismiss();
                    if(onUnAgreeListener!=null){
                        onUnAgreeListener.onClick(v);
                    }
                }
            });
            agreementDialog.setContentView(view);
            // Back presses and outside touches are both disabled, which leaves the two buttons as
            // the only way to close the dialog.
            agreementDialog.setCancelable(false);
            agreementDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = agreementDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.dialogAnim);
            // The context must be an Activity; any other Context type throws ClassCastException
            // here.
            Display d = ((Activity)mContext).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = agreementDialog.getWindow().getAttributes();
            // Width is 80% of the display width, truncated to an int. For example, 1080 px gives
            // 864 px, and the height stays as the layout's attributes set it.
            p.width = (int) (d.getWidth() * 0.8);
            dialogWindow.setAttributes(p);
            // build() also shows the dialog, so callers receive a dialog that is already visible.
            agreementDialog.show();
            return agreementDialog;
        }
    }
}
