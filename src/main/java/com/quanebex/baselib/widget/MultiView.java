/*
 * Builds a horizontal row of two text views in code: a dark title that takes the spare width, and
 * a grey value pushed to the end with an optional drawable after it. Their texts and the drawable
 * come from the MultiView styleable attributes. Afterwards only the value side can be read or
 * changed.
 */
package com.quanebex.baselib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanebex.baselib.R;
import com.quanebex.baselib.utils.DensityUtils;

/**
 * A settings row: the title on the left, a value (with an optional icon after it, e.g. an arrow)
 * on the right.
 */
public class MultiView extends LinearLayout {

    private final TextView leftTextView;
    private final TextView rightTextView;

    public MultiView(Context context) {
        this(context, null);
    }

    public MultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftTextView = new TextView(context);
        leftTextView.setTextColor(Color.parseColor("#333333"));
        leftTextView.setTextSize(15);
        // Zero width with weight 1 makes the title take all the space left over, which pushes the
        // value to the end.
        addView(leftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightTextView = new TextView(context);
        rightTextView.setTextColor(Color.parseColor("#999999"));
        rightTextView.setTextSize(14);
        rightTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightTextView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Missing attributes give null, which leaves the text empty and the icon absent; recycle
        // must follow the reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiView);
        leftTextView.setText(a.getText(R.styleable.MultiView_leftText));
        rightTextView.setText(a.getText(R.styleable.MultiView_rightText));
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, a.getDrawable(R.styleable.MultiView_rightIcon), null);
        a.recycle();
    }

    /**
     * Exposed so callers can style the value beyond setting its text.
     */
    public TextView getRightTextView() {
        return rightTextView;
    }

    public CharSequence getRightText() {
        return rightTextView.getText();
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }
}
