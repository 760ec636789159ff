/*
 * Keeps one cover view, inflated on the first show call and reused afterwards. Each state method
 * rewrites its text, spinner and tap handling, and showContent only hides it.
 */
package com.rensatra.baselib.widget.statusLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanebex.baselib.R;

/**
 * Holds a screen's content and covers it with a loading, empty, error or network-error view.
 * The cover is made on first use; the content views are never touched.
 */
public class StatusFrameLayout extends FrameLayout {

    /**
     * Null until the first loading, empty or error state is shown.
     */
    private View statusView;
    private OnRetryClickListener onRetryClickListener;

    public StatusFrameLayout(Context context) {
        super(context);
    }

    public StatusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showContent() {
        // Before any state has been shown there is no cover, so nothing happens.
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
    }

    public void showLoading() {
        show(R.string.loading, true, false);
    }

    public void showEmpty() {
        show(R.string.status_empty, false, false);
    }

    public void showError() {
        show(R.string.status_error, false, true);
    }

    public void showNetWorkError() {
        show(R.string.status_network_error, false, true);
    }

    private void show(int text, boolean loading, final boolean retry) {
        if (statusView == null) {
            // Inflated against this layout to get its layout params, but added by hand exactly
            // once.
            statusView = LayoutInflater.from(getContext()).inflate(R.layout.layout_status_frame, this, false);
            addView(statusView);
        }
        // Moves the cover above children added after it, so it covers them too.
        statusView.bringToFront();
        statusView.setVisibility(VISIBLE);
        statusView.findViewById(R.id.pb_status).setVisibility(loading ? VISIBLE : GONE);
        ((TextView) statusView.findViewById(R.id.tv_status)).setText(text);
        // The handler is replaced on every call, so it always matches the current state's retry
        // flag.
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the error states retry; the cover still swallows taps in the other states.
                if (retry && onRetryClickListener != null) {
                    onRetryClickListener.onRetryClick(view);
                }
            }
        });
    }
}
