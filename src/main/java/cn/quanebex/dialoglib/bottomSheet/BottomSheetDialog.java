/*
 * Builds a bottom sheet from the bottom_sheet layout. Each builder fills its ll_sheet_items
 * container and wires item clicks to its listener along with the dialog. It then calls setSheet,
 * which hooks up the cancel row and pins the window to the bottom at full width. Item clicks never
 * close the sheet themselves; the listener calls dismiss when it wants to. The grid builder
 * inflates item views as they are added, the list builder only at build time.
 */
package cn.quanebex.dialoglib.bottomSheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.quanebex.dialoglib.R;

/**
 * Sheet that slides up from the bottom: a grid of icons (share targets) or a list of texts, with
 * a cancel row under them. The builders make it; the item listeners decide when it closes.
 */
public class BottomSheetDialog extends Dialog {

    private static final int GRID_COLUMNS = 4;

    public BottomSheetDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    /**
     * Expects a layout that contains tv_sheet_cancel; the cancel row and a touch outside both just
     * dismiss.
     */
    private void setSheet(View content) {
        content.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrap-content height makes the dialog sit as a
            // strip along the lower edge of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class BottomGridSheetBuilder {

        private final Context context;
        /**
         * Holds views already inflated by addItem, and a View can have only one parent, so build()
         * is meant to run once per builder.
         */
        private final List<View> items = new ArrayList<>();
        private OnSheetItemClickListener onSheetItemClickListener;

        public BottomGridSheetBuilder(Context context) {
            this.context = context;
        }

        /**
         * The tag is set on the item's view, where the listener reads it back. Only one kind of
         * item exists, so style is not read.
         */
        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int style) {
            // Inflated without a parent, so the item's XML layout params are dropped; build()
            // gives each item its own weighted params.
            View item = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_grid_item, null, false);
            ((ImageView) item.findViewById(R.id.iv_sheet_item)).setImageResource(imageRes);
            ((TextView) item.findViewById(R.id.tv_sheet_item)).setText(text);
            item.setTag(tag);
            items.add(item);
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            onSheetItemClickListener = listener;
            return this;
        }

        public BottomSheetDialog build() {
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            View content = LayoutInflater.from(context).inflate(R.layout.bottom_sheet, null, false);
            LinearLayout container = (LinearLayout) content.findViewById(R.id.ll_sheet_items);
            LinearLayout row = null;
            for (int i = 0; i < items.size(); i++) {
                // Every fourth item opens a new row: items 0 to 3 go in the first row, 4 to 7 in
                // the second.
                if (i % GRID_COLUMNS == 0) {
                    row = new LinearLayout(context);
                    container.addView(row, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                View item = items.get(i);
                // The builder's listener field is read at click time, so a listener set after
                // build() still receives clicks.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSheetItemClickListener != null) {
                            onSheetItemClickListener.onClick(dialog, v);
                        }
                    }
                });
                // Zero width with weight 1 gives each cell an equal share of its row.
                row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            // Empty cells keep the items of a short last row at a quarter of the width each.
            if (row != null) {
                // Adds the cells that a short last row lacks. With 6 items the last row holds 2,
                // so i runs 2 and 3 and two spacers are added. With 8 items i starts at 0 and
                // nothing is added, and with no items row stays null.
                for (int i = items.size() % GRID_COLUMNS; i > 0 && i < GRID_COLUMNS; i++) {
                    row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
                }
            }
            dialog.setSheet(content);
            return dialog;
        }

        public interface OnSheetItemClickListener {
            void onClick(BottomSheetDialog dialog, View itemView);
        }
    }

    public static class BottomListSheetBuilder {

        private final Context context;
        /**
         * Only texts are kept here; views are made in build(), so each build yields a fresh set.
         */
        private final List<String> items = new ArrayList<>();
        private OnSheetItemClickListener onSheetItemClickListener;

        public BottomListSheetBuilder(Context context) {
            this.context = context;
        }

        public BottomListSheetBuilder addItem(String text) {
            items.add(text);
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            onSheetItemClickListener = listener;
            return this;
        }

        public BottomSheetDialog build() {
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View content = inflater.inflate(R.layout.bottom_sheet, null, false);
            LinearLayout container = (LinearLayout) content.findViewById(R.id.ll_sheet_items);
            for (int i = 0; i < items.size(); i++) {
                // Copied into finals so each click reports its own position and text.
                final int position = i;
                final String text = items.get(i);
                // Inflated against the container without attaching, so the XML layout params apply
                // when addView adds it.
                TextView item = (TextView) inflater.inflate(R.layout.bottom_sheet_list_item, container, false);
                item.setText(text);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item's own text is its tag.
                        if (onSheetItemClickListener != null) {
                            onSheetItemClickListener.onClick(dialog, v, position, text);
                        }
                    }
                });
                container.addView(item);
            }
            dialog.setSheet(content);
            return dialog;
        }

        public interface OnSheetItemClickListener {
            void onClick(BottomSheetDialog dialog, View itemView, int position, String tag);
        }
    }
}
