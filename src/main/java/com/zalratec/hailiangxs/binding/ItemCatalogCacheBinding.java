/*
 * Concrete binding for a catalog row whose root is a ConstraintLayout. It maps five ids to slots
 * in a six-entry array from mapBindings and passes the cast views to ItemCatalogBinding. A single
 * dirty flag is set by invalidateAll and cleared by executeBindings, and no variables or observed
 * fields are bound.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalratec.hailiangxs.R;

public class ItemCatalogCacheBinding extends ItemCatalogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final android.util.SparseIntArray viewsWithIds;
  static {
    // Slot 0 is the root, so ids take slots 1 to 5. For example, R.id.mDiverLine maps to 1, and
    // bindings[1] becomes the divider argument.
    viewsWithIds = new android.util.SparseIntArray();
    viewsWithIds.put(R.id.mDiverLine, 1);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.mCatalogNameTv, 2);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.layout, 3);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.mCatalogLockIv, 4);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.tvCacheStatus, 5);
  }
  /**
   * Nonzero means a rebind is pending; invalidateAll sets 1 and executeBindings sets 0.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final android.support.constraint.ConstraintLayout root;

  public ItemCatalogCacheBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
  }
  private ItemCatalogCacheBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order follows the parent's parameters, so bindings[3], the container, comes first.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[1]
        , (android.widget.TextView) bindings[5]
        );
    // The root must be a ConstraintLayout for this cast, unlike the RelativeLayout passed as
    // rootLayout.
    this.root = (android.support.constraint.ConstraintLayout) bindings[0];
    // Clears the root's tag so that setRootTag can store this binding on it for
    // DataBindingUtil.getBinding.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings instead of running it immediately.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Stores nothing and returns true for any id.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so the result is always false.
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is written to the views; clearing the flag ends the rebind.
      mDirtyFlags = 0;
    }
  }
}
