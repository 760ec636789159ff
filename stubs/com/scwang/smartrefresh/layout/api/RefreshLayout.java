/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no
 * registry serves: the 1.x refresh-layout interface that the 1.x listener callbacks receive. Only
 * the member the app calls through it is declared; the 2.x kernel does the work.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishLoadMore();
}
