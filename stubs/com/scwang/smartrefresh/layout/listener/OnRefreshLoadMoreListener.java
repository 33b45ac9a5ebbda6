// Replaces com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener of SmartRefreshLayout 1.x.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
