// Replaces the obfuscated SmartRefreshLayout type c.b_2 (OnLoadMoreListener under its shrunk name).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.j;

public interface b_2 {
    /** onLoadMore(refreshLayout). */
    void a(j refreshLayout);
}
