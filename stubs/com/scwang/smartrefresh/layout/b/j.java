// Replaces the obfuscated SmartRefreshLayout type b.j (RefreshLayout under its shrunk name).
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** RefreshLayout as the obfuscated listeners c.d_2, c.b_2 and c.e receive it. */
public interface j extends RefreshLayout {
}
