/*
 * Lays out a horizontal carousel from a single float scroll offset. Every item sits interval
 * pixels from its neighbour, is placed relative to the horizontal centre, and is scaled down
 * linearly towards minScale as it moves up to one interval away. Scrolling only changes the offset
 * and re-lays out the visible range; in infinite mode the offset is not clamped and layout indices
 * wrap onto adapter positions. dxToCenter, dxToPosition and currentPosition let a snap helper such
 * as CenterSnapHelper turn the offset into scroll distances.
 */
package com.quanebex.baselib.utils.layoutManage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Horizontal carousel whose items shrink towards minScale as they move away from the centre. */
public class ScaleLayoutManager extends RecyclerView.LayoutManager {

    private final int itemSpace;
    private final float minScale;
    /**
     * Multiplier from scroll pixels to offset pixels; the reverse conversions divide by it.
     */
    private final float moveSpeed;
    private boolean infinite;

    /** Scroll position in pixels: item i is centred when offset == i * interval. */
    private float offset;
    private int itemWidth;
    private int itemHeight;
    private int interval;

    private ScaleLayoutManager(int itemSpace, float minScale, float moveSpeed) {
        this.itemSpace = itemSpace;
        this.minScale = minScale;
        this.moveSpeed = moveSpeed;
    }

    /** Whether scrolling wraps from the last item to the first. */
    public boolean getInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        if (this.infinite != infinite) {
            this.infinite = infinite;
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        // Position 0 is measured as the size of every item, and all items are laid out in a box of
        // that size.
        View first = recycler.getViewForPosition(0);
        measureChildWithMargins(first, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(first);
        itemHeight = getDecoratedMeasuredHeight(first);
        recycler.recycleView(first);
        // Centre-to-centre distance: half a full-size item plus half a neighbour at minScale, plus
        // the gap. Example: width 200, minScale 0.8 and space 20 give 100 + 80 + 20 = 200. It is
        // at least 1, so later divisions by interval cannot divide by zero.
        interval = Math.max(1, Math.round(itemWidth * (1 + minScale) / 2f) + itemSpace);
        // Keeps the offset inside the new range when the item count shrank.
        offset = clamp(offset);
        layoutItems(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || interval == 0) {
            return 0;
        }
        float target = clamp(offset + dx * moveSpeed);
        // Returning less than dx when clamped tells RecyclerView that an end was reached. Example:
        // with moveSpeed 0.5, dx 40 moves the offset by 20 and reports 40 consumed.
        int consumed = Math.round((target - offset) / moveSpeed);
        offset = target;
        layoutItems(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Clamped, so a position past the last item lands on the last one unless the carousel is
        // infinite.
        offset = clamp(position * (float) interval);
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollBy(dxToPosition(position), 0);
    }

    /** The scroll distance that centres the nearest item. */
    int dxToCenter() {
        if (interval == 0) {
            return 0;
        }
        // Example: with interval 200, offset 350 rounds to item 2 and returns 50 at moveSpeed 1.
        return dxToPosition(Math.round(offset / interval));
    }

    /** The scroll distance that centres the item at layout index position (may pass the ends when infinite). */
    int dxToPosition(int position) {
        float target = clamp(position * (float) interval);
        return Math.round((target - offset) / moveSpeed);
    }

    /** The current position in items, fractional while between two items. */
    float currentPosition() {
        return interval == 0 ? 0 : offset / interval;
    }

    private float clamp(float value) {
        if (infinite) {
            // Infinite mode never clamps, so the offset may be negative or beyond the last item.
            return value;
        }
        float max = Math.max(0, (getItemCount() - 1) * (float) interval);
        return Math.max(0, Math.min(max, value));
    }

    private void layoutItems(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Indices whose centre lies within half the width plus one item of the centre are laid
        // out; they may be negative or past the end.
        int first = (int) Math.floor((offset - centerX - itemWidth) / interval);
        int last = (int) Math.ceil((offset + centerX + itemWidth) / interval);

        List<int[]> items = new ArrayList<>();
        // Both callers return early when there are no items; the modulo below needs count to be at
        // least 1.
        boolean[] used = new boolean[count];
        for (int i = first; i <= last; i++) {
            if (!infinite && (i < 0 || i >= count)) {
                continue;
            }
            // Maps any layout index onto an adapter position, negative ones included: -1 with 5
            // items gives 4.
            int adapterPosition = ((i % count) + count) % count;
            // With few items in infinite mode the range can reach an adapter position twice; only
            // the first index gets its view.
            if (used[adapterPosition]) {
                continue;
            }
            used[adapterPosition] = true;
            items.add(new int[]{i, adapterPosition});
        }
        final float center = offset;
        // The item nearest the centre is added last so it is drawn on top.
        Collections.sort(items, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return Float.compare(Math.abs(b[0] * interval - center), Math.abs(a[0] * interval - center));
            }
        });
        for (int[] item : items) {
            View view = recycler.getViewForPosition(item[1]);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            // Item i is centred when offset equals i * interval; other items shift by their index
            // difference.
            float itemCenter = centerX + item[0] * interval - offset;
            int left = Math.round(itemCenter - itemWidth / 2f);
            int top = getPaddingTop() + (contentHeight - itemHeight) / 2;
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight);
            float distance = Math.min(1f, Math.abs(itemCenter - centerX) / interval);
            // Full size at the centre, minScale at one interval or more. Example: half an interval
            // away with minScale 0.8 gives 0.9.
            float scale = 1f - (1f - minScale) * distance;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        // Views scrapped at the start but not reused are recycled; the list is copied because
        // removing views changes it.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    /** Builds a ScaleLayoutManager; space is the gap in pixels between neighbouring items. */
    public static class Builder {

        private final int space;
        /**
         * Defaults: neighbours at 80% size, and one offset pixel per scroll pixel.
         */
        private float minScale = 0.8f;
        private float moveSpeed = 1.0f;

        public Builder(Context context, int space) {
            this.space = space;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        /** How far the items move per pixel of finger movement. */
        public Builder setMoveSpeed(float moveSpeed) {
            this.moveSpeed = moveSpeed;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(space, minScale, moveSpeed);
        }
    }
}
