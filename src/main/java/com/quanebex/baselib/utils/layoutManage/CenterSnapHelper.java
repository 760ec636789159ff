/*
 * Gives a ScaleLayoutManager carousel paging behaviour: a fling moves exactly one item, and
 * whenever scrolling comes to rest the nearest item is smoothly scrolled to the centre. It
 * installs itself as the RecyclerView's fling listener and adds a scroll listener. All distances
 * come from the layout manager's dxToCenter and dxToPosition, and nothing happens while another
 * layout manager is set.
 */
package com.quanebex.baselib.utils.layoutManage;

import androidx.recyclerview.widget.RecyclerView;

/** Snaps a {@link ScaleLayoutManager} so that one item always comes to rest in the centre. */
public class CenterSnapHelper extends RecyclerView.OnFlingListener {

    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            // Each centring scroll ends in another idle state; the cycle stops once dxToCenter
            // returns 0.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ScaleLayoutManager lm = layoutManager();
                if (lm != null) {
                    int dx = lm.dxToCenter();
                    if (dx != 0) {
                        rv.smoothScrollBy(dx, 0);
                    }
                }
            }
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching to a new view first removes both listeners from the old one; passing null only
        // detaches.
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.setOnFlingListener(this);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /** A fling moves one item in its direction. */
    @Override
    public boolean onFling(int velocityX, int velocityY) {
        ScaleLayoutManager lm = layoutManager();
        if (lm == null || lm.getItemCount() == 0) {
            return false;
        }
        float current = lm.currentPosition();
        // Example: at position 1.75 a rightward fling (positive velocity) targets 2 and a leftward
        // one targets 1; at exactly 2.0 they target 3 and 1, so a fling always leaves the current
        // item. Vertical velocity is ignored.
        int target = velocityX > 0 ? (int) Math.floor(current) + 1 : (int) Math.ceil(current) - 1;
        recyclerView.smoothScrollBy(lm.dxToPosition(target), 0);
        // Returning true consumes the fling, so RecyclerView does not run its own.
        return true;
    }

    private ScaleLayoutManager layoutManager() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof ScaleLayoutManager)) {
            return null;
        }
        return (ScaleLayoutManager) recyclerView.getLayoutManager();
    }
}
