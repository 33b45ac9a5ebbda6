// Replaces com.scwang.smartrefresh.layout.api.RefreshLayout of SmartRefreshLayout 1.x.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as handed to the listeners. */
public interface RefreshLayout {
}
