/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no
 * registry serves: the served 2.x kernel's SmartRefreshLayout under the 1.x name, so that it also
 * is a 1.x RefreshLayout and takes the 1.x OnRefreshLoadMoreListener. The srl* XML attributes are
 * the same in both versions and are read by the kernel. Like 1.x, a layout given no header gets a
 * default one (1.x's own is not served: a plain component here), without which the kernel's
 * autoRefresh() never refreshes.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout
        implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        if (getRefreshHeader() == null) {
            setRefreshHeader(new DefaultHeader(getContext()));
        }
        super.onAttachedToWindow();
    }

    private static final class DefaultHeader extends SimpleComponent implements RefreshHeader {
        DefaultHeader(Context context) {
            super(context, null, 0);
        }
    }

    /** Returns this layout, which is both a 1.x and a 2.x RefreshLayout. */
    @Override
    public SmartRefreshLayout finishLoadMore() {
        super.finishLoadMore();
        return this;
    }

    /** Passes the kernel's refresh and load-more events on to the 1.x listener with this layout. */
    public SmartRefreshLayout setOnRefreshLoadMoreListener(final OnRefreshLoadMoreListener listener) {
        if (listener == null) {
            super.setOnRefreshLoadMoreListener(null);
            return this;
        }
        super.setOnRefreshLoadMoreListener(
                new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
                    @Override
                    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                        listener.onRefresh(SmartRefreshLayout.this);
                    }

                    @Override
                    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                        listener.onLoadMore(SmartRefreshLayout.this);
                    }
                });
        return this;
    }
}
