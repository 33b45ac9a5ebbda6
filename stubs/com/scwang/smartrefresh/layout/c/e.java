// Replaces the obfuscated SmartRefreshLayout type c.e (OnRefreshLoadMoreListener under its shrunk name).
package com.scwang.smartrefresh.layout.c;

/** Both listeners in one: b(j) is onRefresh, a(j) is onLoadMore. */
public interface e extends d_2, b_2 {
}
