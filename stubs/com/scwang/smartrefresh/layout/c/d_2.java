// Replaces the obfuscated SmartRefreshLayout type c.d_2 (OnRefreshListener under its shrunk name).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.b.j;

public interface d_2 {
    /** onRefresh(refreshLayout). */
    void b(j refreshLayout);
}
