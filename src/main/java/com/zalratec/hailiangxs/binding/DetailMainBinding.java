/*
 * Holds public references to the views of the detail main container layout. These include a title
 * bar with back, home and share icons and a title, a detail list, a bottom row with two text
 * actions, several wrapping layouts and a nested binding for the included no-network view. Static
 * factories inflate that layout or bind an existing view. The overloads without a component
 * forward the default binding component to the deprecated ones, which call the library's inflate
 * and bind helpers with the detail main layout id.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

public abstract class DetailMainBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout alphaLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * Binding of the included no-network layout rather than a plain view; its own views are reached
   * through it.
   */
  @NonNull
  public final NoNetBinding includedNoNet;

  @NonNull
  public final LinearLayout llBottomFun;

  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final ImageView titleBack;

  @NonNull
  public final ImageView titleHome;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final ImageView titleShare;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View topView;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvRead;

  /**
   * A subclass passes each view already cast, in this parameter order, with the included binding
   * as the third view argument.
   */
  protected DetailMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout alphaLayout, RelativeLayout contentLayout, NoNetBinding includedNoNet,
      LinearLayout llBottomFun, RecyclerView rvDetail, ImageView titleBack, ImageView titleHome,
      RelativeLayout titleLayout, ImageView titleShare, TextView titleView, View topView,
      TextView tvJoin, TextView tvRead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alphaLayout = alphaLayout;
    this.contentLayout = contentLayout;
    this.includedNoNet = includedNoNet;
    // Registers the included binding as contained by this one, so rebind requests it raises are
    // routed through this binding; the field must be assigned first because its value is what gets
    // passed.
    setContainedBinding(this.includedNoNet);
    this.llBottomFun = llBottomFun;
    this.rvDetail = rvDetail;
    this.titleBack = titleBack;
    this.titleHome = titleHome;
    this.titleLayout = titleLayout;
    this.titleShare = titleShare;
    this.titleView = titleView;
    this.topView = topView;
    this.tvJoin = tvJoin;
    this.tvRead = tvRead;
  }

  @NonNull
  public static DetailMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static DetailMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DetailMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.detail_main_container, root, attachToRoot, component);
  }

  @NonNull
  public static DetailMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller attaches the returned root view
    // itself.
    return (DetailMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.detail_main_container, null, false, component);
  }

  @Deprecated
  public static DetailMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (DetailMainBinding)bind(component, view, R.layout.detail_main_container);
  }
}
