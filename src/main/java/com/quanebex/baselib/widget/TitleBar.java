/*
 * Builds its three children in code: a left row, a right row and a title. The rows are pinned to
 * the start and end edges. The title is centred on the whole bar, so its place does not depend on
 * how wide the rows grow. Buttons are created on demand by the add methods, get a transparent
 * background and fill the bar's height within their row.
 */
package com.quanebex.baselib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanebex.baselib.R;

/**
 * The screen's top bar: a centred title with rows of buttons on the left and on the right.
 */
public class TitleBar extends RelativeLayout {
    private final TextView mTitleView;
    private final LinearLayout mLeftLayout;
    private final LinearLayout mRightLayout;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // START and END follow the layout direction, so the rows swap sides in right-to-left
        // locales.
        left.addRule(ALIGN_PARENT_START);
        addView(mLeftLayout, left);
        mRightLayout = new LinearLayout(context);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_END);
        addView(mRightLayout, right);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine();
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title.addRule(CENTER_IN_PARENT);
        // Added last, so the title draws above the rows wherever they overlap.
        addView(mTitleView, title);
    }

    public String getTitle() {
        // Returns the shown text, which is an empty string rather than null before any title is
        // set.
        return mTitleView.getText().toString();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public ImageButton addLeftBackImageButton() {
        // Always uses the same id, so repeated calls keep a single back button.
        return addLeftImageButton(R.mipmap.back, R.id.titlebar_back);
    }

    public ImageButton addLeftImageButton(int drawableRes, int id) {
        // A second call for the same button replaces the first.
        View old = mLeftLayout.findViewById(id);
        if (old != null) {
            mLeftLayout.removeView(old);
        }
        ImageButton button = imageButton(drawableRes, id);
        mLeftLayout.addView(button, buttonParams());
        return button;
    }

    /**
     * Unlike the left side, nothing is removed first, so two calls with one id leave two buttons.
     */
    public ImageButton addRightImageButton(int drawableRes, int id) {
        ImageButton button = imageButton(drawableRes, id);
        mRightLayout.addView(button, buttonParams());
        return button;
    }

    public Button addRightTextButton(int textRes, int id) {
        return addRightTextButton(getResources().getString(textRes), id);
    }

    public Button addRightTextButton(String text, int id) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.parseColor("#2e92ff"));
        button.setBackgroundColor(Color.TRANSPARENT);
        // Clears a Button's default minimum width so short labels stay narrow.
        button.setMinWidth(0);
        mRightLayout.addView(button, buttonParams());
        return button;
    }

    public void removeAllLeftViews() {
        // Also removes the back button; the right row has no matching method.
        mLeftLayout.removeAllViews();
    }

    private ImageButton imageButton(int drawableRes, int id) {
        ImageButton button = new ImageButton(getContext());
        button.setId(id);
        button.setImageResource(drawableRes);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private LinearLayout.LayoutParams buttonParams() {
        // Returns a new instance on each call, so no two buttons share one params object.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }
}
