/*
 * Holds typed references to the views of the header_detail3 layout and offers static helpers that
 * either inflate that layout or wrap a view already inflated from it. Every inflate and bind entry
 * point ends in ViewDataBinding.inflateInternal or bind with R.layout.header_detail3. When the
 * caller passes no component, DataBindingUtil's default component is used. The abstract class only
 * stores views: a subclass such as HeaderDetail3KillBinding looks them up in the inflated tree and
 * passes them to the protected constructor. After that, callers read the public final fields
 * directly.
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

/**
 * Declares no binding variables or setters, only view references, so code that uses this binding
 * updates these views itself.
 */
public abstract class HeaderDetail3Binding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout adContainer;
  @NonNull
  public final android.widget.ImageView ivBookCover;
  @NonNull
  public final android.widget.ImageView ivSpread;
  @NonNull
  public final android.widget.ImageView ivTop;
  @NonNull
  public final android.widget.LinearLayout linFreeVip;
  @NonNull
  public final android.widget.LinearLayout llFirstChapter;
  @NonNull
  public final android.widget.LinearLayout llMoreChapter;
  @NonNull
  public final android.widget.LinearLayout llSecondChapter;
  @NonNull
  public final android.widget.LinearLayout llStatus;
  @NonNull
  public final android.widget.LinearLayout llFun;
  @NonNull
  public final com.zalratec.hailiangxs.commonViews.SecondsKillTimeView secondKillTimeView;
  @NonNull
  public final android.widget.TextView bookAuthor;
  @NonNull
  public final android.widget.TextView bookDesc;
  @NonNull
  public final android.widget.TextView bookIntro;
  @NonNull
  public final android.widget.TextView bookName;
  @NonNull
  public final android.widget.TextView bookUpdate;
  @NonNull
  public final android.widget.TextView firstChapter;
  @NonNull
  public final android.widget.TextView openVip;
  @NonNull
  public final android.widget.TextView tvRead;
  @NonNull
  public final android.widget.TextView secondChapter;
  @NonNull
  public final android.widget.TextView wordNum;
  @NonNull
  public final android.widget.TextView join;
  @NonNull
  public final android.view.View viewDivider1;
  @NonNull
  public final android.view.View viewDivider2;

  /**
   * The order of parameters after localFieldCount is the contract with subclasses.
   * HeaderDetail3KillBinding passes its cast views by position in exactly this order. Inserting,
   * removing or reordering a parameter therefore means changing every super call that targets it;
   * otherwise a view lands in the wrong field or fails its cast. localFieldCount goes to
   * ViewDataBinding unchanged, and the shown subclass passes 0.
   */
  protected HeaderDetail3Binding(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout adContainer, android.widget.ImageView ivBookCover, android.widget.ImageView ivSpread, android.widget.ImageView ivTop, android.widget.LinearLayout linFreeVip, android.widget.LinearLayout llFirstChapter, android.widget.LinearLayout llMoreChapter, android.widget.LinearLayout llSecondChapter, android.widget.LinearLayout llStatus, android.widget.LinearLayout llFun, com.zalratec.hailiangxs.commonViews.SecondsKillTimeView secondKillTimeView, android.widget.TextView bookAuthor, android.widget.TextView bookDesc, android.widget.TextView bookIntro, android.widget.TextView bookName, android.widget.TextView bookUpdate, android.widget.TextView firstChapter, android.widget.TextView openVip, android.widget.TextView tvRead, android.widget.TextView secondChapter, android.widget.TextView wordNum, android.widget.TextView join, android.view.View viewDivider1, android.view.View viewDivider2) {
    super(bindingComponent, root, localFieldCount);
    this.adContainer = adContainer;
    this.ivBookCover = ivBookCover;
    this.ivSpread = ivSpread;
    this.ivTop = ivTop;
    this.linFreeVip = linFreeVip;
    this.llFirstChapter = llFirstChapter;
    this.llMoreChapter = llMoreChapter;
    this.llSecondChapter = llSecondChapter;
    this.llStatus = llStatus;
    this.llFun = llFun;
    this.secondKillTimeView = secondKillTimeView;
    this.bookAuthor = bookAuthor;
    this.bookDesc = bookDesc;
    this.bookIntro = bookIntro;
    this.bookName = bookName;
    this.bookUpdate = bookUpdate;
    this.firstChapter = firstChapter;
    this.openVip = openVip;
    this.tvRead = tvRead;
    this.secondChapter = secondChapter;
    this.wordNum = wordNum;
    this.join = join;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
  }

  /**
   * Inflates header_detail3 with root as the parent. With attachToRoot false, LayoutInflater uses
   * root only to build layout params, so the caller must add getRoot() to a parent itself.
   */
  @NonNull
  public static HeaderDetail3Binding inflateHeaderDetail3(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateHeaderDetail3(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Wraps an existing view rather than inflating a new one; the default component is filled in
   * before delegating.
   */
  public static HeaderDetail3Binding bindHeaderDetail3(@NonNull View view) {
    return bindHeaderDetail3(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Target of the three-argument overload. inflateInternal returns its result through a generic
   * type, so this form needs no cast, unlike the two-argument form below.
   */
  @NonNull
  @Deprecated
  public static HeaderDetail3Binding inflateHeaderDetail3(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
      return inflateInternal(inflater, R.layout.header_detail3, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, so the returned root is detached and gets no layout params derived
   * from a parent.
   */
  @NonNull
  public static HeaderDetail3Binding inflateHeaderDetail3(@NonNull LayoutInflater inflater) {
    return inflateHeaderDetail3(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderDetail3Binding inflateHeaderDetail3(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
      // Equivalent to the four-argument form with a null root and attachToRoot false.
      return (HeaderDetail3Binding)inflateInternal(inflater, R.layout.header_detail3, null, false, bindingComponent);
  }

  @Deprecated
  public static HeaderDetail3Binding bindHeaderDetail3(@NonNull View view, @Nullable Object bindingComponent) {
      // The layout id is passed along with the view, so the view given here should have been
      // inflated from header_detail3.
      return (HeaderDetail3Binding)bind(bindingComponent, view, R.layout.header_detail3);
  }
}
