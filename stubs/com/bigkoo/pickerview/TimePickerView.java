/*
 * Stand-in for Android-PickerView 3.x's TimePickerView, which no registry serves: a bottom dialog
 * with one NumberPicker for each of year, month, day, hour, minute and second that setType turns
 * on; the confirmed date goes to OnTimeSelectListener. Fields that are not shown keep the value of
 * the start date.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar calendar;
    private final NumberPicker[] pickers = new NumberPicker[6];

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder builder) {
        super(builder.context, builder.outSideCancelable, builder.dividerColor);
        listener = builder.listener;
        calendar = (Calendar) builder.date.clone();
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(field == Calendar.YEAR ? 1900 : field == Calendar.MONTH || field == Calendar.DAY_OF_MONTH ? 1 : 0);
            picker.setMaxValue(field == Calendar.YEAR ? 2100 : field == Calendar.MONTH ? 12
                    : field == Calendar.DAY_OF_MONTH ? calendar.getActualMaximum(field)
                    : field == Calendar.HOUR_OF_DAY ? 23 : 59);
            picker.setValue(calendar.get(field) + (field == Calendar.MONTH ? 1 : 0));
            picker.setWrapSelectorWheel(builder.cyclic);
            final String label = builder.labels[i];
            final boolean twoDigits = i >= 3;
            if (builder.centerLabel) {
                picker.setFormatter(v -> twoDigits ? String.format(Locale.ROOT, "%02d", v) : String.valueOf(v));
            } else {
                picker.setFormatter(v -> (twoDigits ? String.format(Locale.ROOT, "%02d", v) : String.valueOf(v)) + label);
            }
            picker.setOnValueChangedListener((p, oldValue, newValue) -> set(field, newValue));
            pickers[i] = picker;
            wheels.addView(picker);
            // With centerLabel the library draws the label at the wheel's centre line, beside the
            // selected row; here it is a separate TextView placed after the wheel.
            if (builder.centerLabel && label != null && !label.isEmpty()) {
                TextView unit = new TextView(context);
                unit.setText(label);
                unit.setTextColor(Color.DKGRAY);
                wheels.addView(unit);
            }
        }
    }

    /** Follows a wheel; a new year or month keeps the day wheel within that month. */
    private void set(int field, int value) {
        if (field != Calendar.YEAR && field != Calendar.MONTH) {
            calendar.set(field, value);
            return;
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(field, field == Calendar.MONTH ? value - 1 : value);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, days));
        if (pickers[2] != null) {
            pickers[2].setMaxValue(days);
        }
    }

    @Override
    void onSubmit(View clickView) {
        Calendar picked = (Calendar) calendar.clone();
        picked.set(Calendar.MILLISECOND, 0);
        listener.onTimeSelect(picked.getTime(), clickView);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date = Calendar.getInstance();
        private boolean cyclic;
        private boolean outSideCancelable = true;
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private int dividerColor = 0xFFD5D5D5;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute and second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true: each unit label stands once beside its wheel; false: it follows every value. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
