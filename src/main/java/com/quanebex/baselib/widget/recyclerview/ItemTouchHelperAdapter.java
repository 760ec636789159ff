/*
 * Receives row moves and removals from ItemTouchHelperCallback, by adapter position.
 */
package com.quanebex.baselib.widget.recyclerview;

/**
 * An adapter whose rows ItemTouchHelperCallback can move and remove.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
