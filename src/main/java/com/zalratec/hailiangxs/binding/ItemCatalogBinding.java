/*
 * Holds typed references to the five views of the item_catalog layout: a container, a lock icon, a
 * name label, a divider and a cache status label. Static helpers inflate the layout or bind an
 * existing view of it through ViewDataBinding. They fill in DataBindingUtil's default component
 * when none is given. A subclass such as ItemCatalogCacheBinding finds the views and hands them to
 * the constructor by position.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.hailiangxs.R;

public abstract class ItemCatalogBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout rootLayout;
  @NonNull
  public final android.widget.ImageView catalogLockIcon;
  @NonNull
  public final android.widget.TextView catalogName;
  @NonNull
  public final android.view.View divider;
  @NonNull
  public final android.widget.TextView cacheStatus;

  /**
   * View parameters are positional; ItemCatalogCacheBinding passes slots 3, 4, 2, 1 and 5 in this
   * order, so any change here must be mirrored in that super call.
   */
  protected ItemCatalogBinding(Object bindingComponent, View root, int localFieldCount, android.widget.RelativeLayout rootLayout, android.widget.ImageView catalogLockIcon, android.widget.TextView catalogName, android.view.View divider, android.widget.TextView cacheStatus) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.catalogLockIcon = catalogLockIcon;
    this.catalogName = catalogName;
    this.divider = divider;
    this.cacheStatus = cacheStatus;
  }

  /**
   * With attachToRoot false, root only provides layout params and the caller adds getRoot()
   * itself.
   */
  @NonNull
  public static ItemCatalogBinding inflateItemCatalog(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateItemCatalog(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Wraps an already inflated item_catalog view instead of inflating one.
   */
  public static ItemCatalogBinding bindItemCatalog(@NonNull View view) {
    return bindItemCatalog(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCatalogBinding inflateItemCatalog(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
      return inflateInternal(inflater, R.layout.item_catalog, root, attachToRoot, bindingComponent);
  }

  /**
   * No parent, so the returned root is detached and has no parent-derived layout params.
   */
  @NonNull
  public static ItemCatalogBinding inflateItemCatalog(@NonNull LayoutInflater inflater) {
    return inflateItemCatalog(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCatalogBinding inflateItemCatalog(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
      return (ItemCatalogBinding)inflateInternal(inflater, R.layout.item_catalog, null, false, bindingComponent);
  }

  @Deprecated
  public static ItemCatalogBinding bindItemCatalog(@NonNull View view, @Nullable Object bindingComponent) {
      // The layout id is passed with the view, so the view should come from item_catalog.
      return (ItemCatalogBinding)bind(bindingComponent, view, R.layout.item_catalog);
  }
}
