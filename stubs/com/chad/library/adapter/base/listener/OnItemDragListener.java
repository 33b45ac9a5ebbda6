// Replaces com.chad.library.adapter.base.listener.OnItemDragListener of BaseRecyclerViewAdapterHelper 2.x.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

/** Told when a row of a BaseItemDraggableAdapter is picked up, moved and dropped; positions are data positions. */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
