/*
 * Builds a confirm dialog entirely in code. The Builder collects texts, flags and listeners, and
 * show() creates a new dialog each time, lays out a rounded white card, wires up the buttons and
 * displays it. An empty title or message leaves its section out. A button dismisses the dialog by
 * itself only when it has no listener.
 */
package com.rensatra.baselib.widget.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: title, message, and a negative and a positive button side by side.
 */
public class NormalDialog extends Dialog {

    /**
     * Private, so dialogs are made only through Builder.show().
     */
    private NormalDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        /**
         * Defaults to true, so the dialog can be cancelled unless this is turned off.
         */
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener onDismissListener;
        private OnNegativeClickListener onNegativeClickListener;
        private OnPositiveClickListener onPositiveClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder setOnNegativeClickListener(OnNegativeClickListener listener) {
            this.onNegativeClickListener = listener;
            return this;
        }

        public Builder setOnPositiveClickListener(OnPositiveClickListener listener) {
            this.onPositiveClickListener = listener;
            return this;
        }

        /**
         * Can be called again on the same Builder; every call builds and shows a separate dialog.
         */
        public NormalDialog show() {
            final NormalDialog dialog = new NormalDialog(context);
            // Pixel values are truncated: at density 1.5, 16dp gives 24 pixels and the 8dp corner
            // radius gives 12.
            int padding = dp(16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(8));
            root.setBackground(background);
            // TextUtils.isEmpty treats null and an empty string alike, so an unset title adds no
            // view.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(Color.DKGRAY);
                messageView.setGravity(Gravity.CENTER);
                messageView.setPadding(0, padding, 0, padding);
                root.addView(messageView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            Button negative = new Button(context);
            // Both buttons are always added; an unset text leaves a blank button that can still be
            // clicked.
            negative.setText(negativeText);
            negative.setOnClickListener(v -> {
                // With a listener, the dialog stays open until the listener dismisses it through
                // the dialog it is passed.
                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            });
            Button positive = new Button(context);
            positive.setText(positiveText);
            positive.setTextColor(Color.parseColor("#2e92ff"));
            positive.setOnClickListener(v -> {
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            });
            // Zero width with weight 1 gives each button an equal half of the row.
            buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                // A transparent window background lets the card's rounded corners show instead of
                // the window's own background.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.setCancelable(cancelable);
            // A null listener here simply means there is no dismiss callback.
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();
            return dialog;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
