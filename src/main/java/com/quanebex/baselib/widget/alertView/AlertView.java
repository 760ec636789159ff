/*
 * Keeps all state in one instance. The constructor copies the texts, finds the hosting Activity
 * and inflates the whole view tree at once, so show() and dismiss() only attach and detach it.
 * show() adds the root over the Activity's content frame and animates the content in. dismiss()
 * animates it out and removes the root a frame later through dismissImmediately(). isShowing and
 * isDismissing guard each step, so repeated shows, double taps and taps during the exit animation
 * are ignored. The style picks the layout, gravity, margins and animation pair.
 */
package com.quanebex.baselib.widget.alertView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanebex.baselib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Alert in the middle of the screen, or action sheet at the bottom, drawn over the Activity's
 * content view. Items are numbered destructive first, then others; cancel reports -1.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    private static final int CANCEL_POSITION = -1;

    public static class Builder {

        private Context context;
        /**
         * Alert is the default, and setStyle(null) keeps the current style.
         */
        private Style style = Style.Alert;
        private String title;
        private String message;
        private String cancel;
        /**
         * The constructor copies the arrays from both setters into lists, so later changes to the
         * caller's arrays do not reach the alert.
         */
        private String[] destructive;
        private String[] others;
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            if (style != null) {
                this.style = style;
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * Every view is inflated here rather than in show(), so the context must lead to an
         * Activity by this point.
         */
        public AlertView build() {
            return new AlertView(title, message, cancel, destructive, others, context, style,
                    onItemClickListener);
        }
    }

    private final Style style;
    private final String title;
    private final String message;
    private final String cancel;
    private final List<String> destructive = new ArrayList<>();
    private final List<String> others = new ArrayList<>();
    private final OnItemClickListener onItemClickListener;

    private ViewGroup decorView;
    private View rootView;//蒙层和内容
    private ViewGroup contentContainer;
    private Animation inAnim;
    private Animation outAnim;
    private boolean isShowing;
    private boolean isDismissing;
    /**
     * Off by default, so a tap on the area around the content does nothing until
     * setCancelable(true).
     */
    private boolean cancelable;
    private boolean backEnable = true;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.message = msg;
        this.cancel = cancel;
        if (destructive != null) {
            this.destructive.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            this.others.addAll(Arrays.asList(others));
        }
        this.style = style == null ? Style.Alert : style;
        this.onItemClickListener = onItemClickListener;
        initView(context);
    }

    private void initView(Context context) {
        Activity activity = findActivity(context);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Holds the frame with id android.R.id.content; the alert root is added on top of its
        // children.
        decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated against the frame to get its layout params, but not attached until show().
        rootView = inflater.inflate(R.layout.layout_alert_view_root_view, decorView, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        // Lets the root take focus in show(), which routes the back key to the listener below.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || !isShowing) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && backEnable) {
                    dismiss();
                }
                // While the alert shows, the back key is consumed on both down and up. Only the up
                // closes it, so one press dismisses once.
                return true;
            }
        });
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        // Clickable content absorbs taps, so only taps outside it reach the root's cancel
        // listener.
        contentContainer.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int gravity;
        if (style == Style.ActionSheet) {
            gravity = Gravity.BOTTOM;
            int margin = activity.getResources().getDimensionPixelSize(R.dimen.alert_view_sheet_margin);
            // The sheet keeps side and bottom margins; the alert below keeps only side margins and
            // is centred.
            params.setMargins(margin, 0, margin, margin);
            initActionSheet(inflater);
        } else {
            gravity = Gravity.CENTER;
            int margin = activity.getResources().getDimensionPixelSize(R.dimen.margin_alert_left_right);
            params.setMargins(margin, 0, margin, 0);
            initAlert(inflater);
        }
        params.gravity = gravity;
        contentContainer.setLayoutParams(params);
        // Loaded once here and reused on every show and dismiss.
        inAnim = AnimationUtils.loadAnimation(activity, AlertAnimateUtil.getAnimationResource(gravity, true));
        outAnim = AnimationUtils.loadAnimation(activity, AlertAnimateUtil.getAnimationResource(gravity, false));
    }

    private void initAlert(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_alertview_alert, contentContainer, false);
        setHeader(view);
        LinearLayout buttons = (LinearLayout) view.findViewById(R.id.loAlertButtons);
        // Two buttons or fewer sit side by side, cancel on the left; more are stacked, cancel last.
        boolean row = destructive.size() + others.size() + (cancel == null ? 0 : 1) <= 2;
        buttons.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Cancel plus one other item makes two buttons, a row with cancel first. Cancel plus two
        // items makes three, a column with cancel at the bottom.
        if (row && cancel != null) {
            addItem(inflater, buttons, cancel, CANCEL_POSITION, true);
        }
        addItems(inflater, buttons, row);
        if (!row && cancel != null) {
            addItem(inflater, buttons, cancel, CANCEL_POSITION, false);
        }
        contentContainer.addView(view);
    }

    private void initActionSheet(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_alertview_actionsheet, contentContainer, false);
        setHeader(view);
        addItems(inflater, (LinearLayout) view.findViewById(R.id.loAlertButtons), false);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvAlertCancel);
        // A null cancel hides the bottom button, while an empty string still shows it.
        if (cancel == null) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancel);
            tvCancel.setOnClickListener(new ItemClick(CANCEL_POSITION));
        }
        contentContainer.addView(view);
    }

    private void setHeader(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tvAlertTitle);
        TextView tvMsg = (TextView) view.findViewById(R.id.tvAlertMsg);
        // Title and message each hide when null or empty, so an alert can show only buttons.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        tvMsg.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        tvMsg.setText(message);
    }

    private void addItems(LayoutInflater inflater, LinearLayout parent, boolean row) {
        // One counter runs across both lists, so destructive {"Delete"} with others {"A","B"}
        // reports positions 0, 1 and 2.
        int position = 0;
        for (String text : destructive) {
            TextView item = addItem(inflater, parent, text, position++, row);
            item.setTextColor(ContextCompat.getColor(item.getContext(), R.color.alert_view_destructive));
        }
        for (String text : others) {
            addItem(inflater, parent, text, position++, row);
        }
    }

    /**
     * Cancel, whose position is -1, gets its own colour here; destructive items are coloured by
     * the caller after this returns.
     */
    private TextView addItem(LayoutInflater inflater, LinearLayout parent, String text, int position, boolean row) {
        TextView item = (TextView) inflater.inflate(R.layout.layout_alertview_item, parent, false);
        item.setText(text);
        if (position == CANCEL_POSITION) {
            item.setTextColor(ContextCompat.getColor(item.getContext(), R.color.alert_view_cancel));
        }
        if (row) {
            // In a row each item gets zero width and weight 1, so the items share the width
            // equally while keeping the inflated height.
            item.setLayoutParams(new LinearLayout.LayoutParams(0, item.getLayoutParams().height, 1));
        }
        item.setOnClickListener(new ItemClick(position));
        parent.addView(item);
        return item;
    }

    private class ItemClick implements View.OnClickListener {
        private final int position;

        ItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (!isShowing || isDismissing) {
                return;
            }
            // Starts the exit before the callback. isShowing stays true until the removal frame,
            // so a show() called from inside the listener returns at once.
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(AlertView.this, position);
            }
        }
    }

    public AlertView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * With false the back key is swallowed while the alert shows; with true it closes the alert.
     */
    public AlertView setBackEnable(boolean backEnable) {
        this.backEnable = backEnable;
        return this;
    }

    public void show() {
        // Also ignored during the exit animation, since isShowing is still true then.
        if (isShowing) {
            return;
        }
        isShowing = true;
        decorView.addView(rootView);
        rootView.requestFocus();
        contentContainer.startAnimation(inAnim);
    }

    public void dismiss() {
        if (!isShowing || isDismissing) {
            return;
        }
        isDismissing = true;
        // The removal waits for the end of the exit animation; until then isDismissing blocks
        // further dismiss calls and item clicks.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing a view while it draws its animation is unsafe, so it goes on the next frame.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissImmediately();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(outAnim);
    }

    public void dismissImmediately() {
        // Removes the root at once with no animation. dismiss() also ends here, and resetting both
        // flags lets the same alert be shown again.
        contentContainer.clearAnimation();
        decorView.removeView(rootView);
        isShowing = false;
        isDismissing = false;
    }

    private static Activity findActivity(Context context) {
        // Walks down the base contexts of wrappers until it reaches an Activity. If the chain ends
        // at anything else, the cast throws ClassCastException.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Like SingleAlertView, the alert needs an Activity's window to draw on.
        return (Activity) context;
    }
}
