/*
 * Exposes the four views of the detail drawer container layout as public final fields: a sort
 * icon, a catalog list and two text views. Static factories either inflate that layout or attach
 * to a view that is already inflated. The overloads without a component pass the default binding
 * component on to the deprecated overloads. Those deprecated overloads do the work through the
 * data binding library's inflate and bind helpers, using the detail drawer container layout id.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

public abstract class DetailDrawerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCatalogSort;

  @NonNull
  public final RecyclerView rvCatalog;

  @NonNull
  public final TextView tvCatalogSort;

  @NonNull
  public final TextView tvDrawerStatus;

  /**
   * A subclass calls this with views it has already looked up and cast, and each argument is
   * stored as it is in the matching field.
   */
  protected DetailDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCatalogSort, RecyclerView rvCatalog, TextView tvCatalogSort,
      TextView tvDrawerStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCatalogSort = ivCatalogSort;
    this.rvCatalog = rvCatalog;
    this.tvCatalogSort = tvCatalogSort;
    this.tvDrawerStatus = tvDrawerStatus;
  }

  @NonNull
  public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static DetailDrawerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters and the view comes back unparented.
    return (DetailDrawerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.detail_drawer_container, root, attachToRoot, component);
  }

  @NonNull
  public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (DetailDrawerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.detail_drawer_container, null, false, component);
  }

  @Deprecated
  public static DetailDrawerBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves to the inherited static bind helper, which returns the binding for a view inflated
    // from the drawer layout.
    return (DetailDrawerBinding)bind(component, view, R.layout.detail_drawer_container);
  }
}
