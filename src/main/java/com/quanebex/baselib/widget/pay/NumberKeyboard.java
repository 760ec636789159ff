/*
 * Builds a four-row keypad of TextViews whose clicks report an int to the listener: a digit key
 * reports its digit and the delete key reports DELETE. setRom rebuilds every row from scratch,
 * shuffling the ten digits first if asked, and the constructor calls it once so the pad is never
 * empty.
 */
package com.quanebex.baselib.widget.pay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanebex.baselib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Digit pad for the payment password: three columns, 1 to 9, then 0 and delete. A key reports its
 * digit, delete reports -1. setRom(true) shuffles the digits.
 */
public class NumberKeyboard extends LinearLayout {

    /**
     * Lies outside 0 to 9, so a listener can tell delete apart from any digit.
     */
    public static final int DELETE = -1;

    private OnNumKeyClickListener onNumKeyClickListener;

    public NumberKeyboard(Context context) {
        this(context, null);
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#DDDDDD"));
        setRom(false);
    }

    public void setRom(boolean random) {
        List<Integer> digits = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            digits.add(i);
        }
        digits.add(0);
        if (random) {
            // Shuffles all ten digits, so 0 can land on any digit key, not only in the bottom row.
            Collections.shuffle(digits);
        }
        // Clears the old rows so that repeated calls replace the layout instead of adding to it.
        removeAllViews();
        LinearLayout row = null;
        // Twelve slots, three to a row: slots 0 to 8 take digits 0 to 8 of the list, slot 9 is an
        // empty filler, slot 10 takes digit 9 of the list and slot 11 is delete. Unshuffled, this
        // puts 1 to 9 on top and 0 in the bottom centre.
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 54)));
            }
            if (i == 9) {
                addKey(row, "", null);
            } else if (i == 11) {
                addKey(row, "删除", DELETE);
            } else {
                int digit = digits.get(i == 10 ? 9 : i);
                addKey(row, String.valueOf(digit), digit);
            }
        }
    }

    private void addKey(LinearLayout row, String text, final Integer key) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(20);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(key == null ? Color.TRANSPARENT : Color.WHITE);
        // The listener field is read at click time, so a listener set after the keys are built
        // still receives the clicks.
        if (key != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNumKeyClickListener != null) {
                        onNumKeyClickListener.onNumKeyClick(key);
                    }
                }
            });
        }
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        // Integer halving: 3px per dp gives 1px on each side, so neighbouring keys sit 2px apart
        // over the grey background.
        int gap = DensityUtils.dp2px(getContext(), 1) / 2;
        lp.setMargins(gap, gap, gap, gap);
        row.addView(view, lp);
    }

    public void setOnNumKeyClickListener(OnNumKeyClickListener onNumKeyClickListener) {
        this.onNumKeyClickListener = onNumKeyClickListener;
    }

    public interface OnNumKeyClickListener {
        void onNumKeyClick(int key);
    }
}
