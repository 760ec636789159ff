/*
 * Stand-in for SmartRefreshLayout 1.x, which no registry serves: the 1.x refresh and load-more
 * callback, adapted to the served 2.x kernel's listener by the 1.x SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);

    void onLoadMore(RefreshLayout refreshLayout);
}
