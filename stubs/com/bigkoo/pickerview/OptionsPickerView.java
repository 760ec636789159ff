/*
 * Stand-in for Android-PickerView 3.x's OptionsPickerView, which no registry serves: a bottom
 * dialog with one NumberPicker over the items given to setPicker; the confirmed index goes to
 * OnOptionsSelectListener; with a second level (setPicker(items, subItems)) a second wheel shows
 * the sub-items of the first wheel's item. The third level, which the app does not use, reports 0.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker picker;
    private NumberPicker picker2;
    private List<? extends List<?>> subItems;
    private final boolean cyclic;
    private final int option1;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.outSideCancelable, 0xFFD5D5D5);
        listener = builder.listener;
        cyclic = builder.cyclic;
        option1 = builder.option1;
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker);
        setPicker(java.util.Collections.emptyList());
    }

    /** The items shown on the wheel, each by its toString(), starting at the builder's option. */
    public void setPicker(List<?> items) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            // Items appear only by their string value, whereas the library shows an
            // IPickerViewData item by its getPickerViewText().
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setWrapSelectorWheel(cyclic);
        setSelectOptions(option1);
    }

    /** Two linked wheels: the second shows subItems.get(the first wheel's index). */
    public void setPicker(List<?> items, List<? extends List<?>> subItems) {
        setPicker(items);
        this.subItems = subItems;
        if (picker2 == null) {
            picker2 = new NumberPicker(context);
            picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(picker2);
            picker.setOnValueChangedListener((p, old, now) -> showSubItems(now));
        }
        showSubItems(picker.getValue());
    }

    private void showSubItems(int option1) {
        List<?> items = option1 < subItems.size() ? subItems.get(option1) : java.util.Collections.emptyList();
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker2.setDisplayedValues(null);
        picker2.setMinValue(0);
        picker2.setMaxValue(names.length - 1);
        picker2.setValue(0);
        picker2.setDisplayedValues(names);
    }

    public void setSelectOptions(int option1) {
        picker.setValue(Math.max(0, Math.min(option1, picker.getMaxValue())));
    }

    @Override
    void onSubmit(View clickView) {
        listener.onOptionsSelect(picker.getValue(), picker2 == null ? 0 : picker2.getValue(), 0, clickView);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private boolean cyclic;
        private int option1;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Whether each wheel wraps around; only the first level exists here. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            // cyclic2 and cyclic3 are ignored and the second wheel never has its wrapping set,
            // unlike the library, which applies each flag to its own level.
            this.cyclic = cyclic1;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
