/*
 * Callbacks for a tab being newly selected or selected again.
 */
package com.quanebex.baselib.widget.tabLayout;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
