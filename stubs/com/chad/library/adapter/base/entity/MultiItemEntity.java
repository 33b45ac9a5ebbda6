// Replaces com.chad.library.adapter.base.entity.MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x.
package com.chad.library.adapter.base.entity;

/** A row whose layout BaseMultiItemQuickAdapter picks by its item type. */
public interface MultiItemEntity {
    int getItemType();
}
