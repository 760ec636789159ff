/*
 * Callback for an item click, receiving an object and the item's position.
 */
package com.quanebex.baselib.widget.alertView;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
