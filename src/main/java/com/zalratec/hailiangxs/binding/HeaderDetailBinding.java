/*
 * Holds typed references to the views of the header_detail layout, including price labels and five
 * divider views, and offers static helpers to inflate that layout or bind an existing view of it.
 * Each helper funnels into ViewDataBinding.inflateInternal or bind with R.layout.header_detail.
 * Overloads without a component supply DataBindingUtil.getDefaultComponent(). Subclasses such as
 * HeaderDetailVipBinding locate the views and pass them to the protected constructor. After that,
 * the public final fields are the only way callers reach the views.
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
 * Only view references are kept; there are no binding variables, so callers set text, images and
 * visibility on these fields directly.
 */
public abstract class HeaderDetailBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout adContainer;
  @NonNull
  public final android.widget.ImageView imgTagFree;
  @NonNull
  public final android.widget.ImageView ivBookCover;
  @NonNull
  public final android.widget.ImageView ivSpread;
  @NonNull
  public final android.widget.ImageView ivTop;
  @NonNull
  public final android.widget.LinearLayout llFirstChapter;
  @NonNull
  public final android.widget.LinearLayout llMoreChapter;
  @NonNull
  public final android.widget.LinearLayout llSecondChapter;
  @NonNull
  public final android.widget.LinearLayout llStatus;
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
  public final android.widget.TextView oldPrice;
  @NonNull
  public final android.widget.TextView openVip;
  @NonNull
  public final android.widget.TextView secondChapter;
  @NonNull
  public final android.widget.TextView vipPrice;
  @NonNull
  public final android.widget.TextView wordNum;
  @NonNull
  public final android.view.View viewDivider1;
  @NonNull
  public final android.view.View viewDivider2;
  @NonNull
  public final android.view.View viewDivider3;
  @NonNull
  public final android.view.View viewDivider4;
  @NonNull
  public final android.view.View viewDivider5;

  /**
   * View parameters are matched by position. HeaderDetailVipBinding passes 25 views in exactly
   * this order, from adContainer through viewDivider5. Adding, removing or reordering a parameter
   * requires the same change in every subclass super call, or a view is stored in the wrong field
   * or fails its cast. localFieldCount is forwarded to ViewDataBinding; the shown subclass passes
   * 0.
   */
  protected HeaderDetailBinding(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout adContainer, android.widget.ImageView imgTagFree, android.widget.ImageView ivBookCover, android.widget.ImageView ivSpread, android.widget.ImageView ivTop, android.widget.LinearLayout llFirstChapter, android.widget.LinearLayout llMoreChapter, android.widget.LinearLayout llSecondChapter, android.widget.LinearLayout llStatus, android.widget.TextView bookAuthor, android.widget.TextView bookDesc, android.widget.TextView bookIntro, android.widget.TextView bookName, android.widget.TextView bookUpdate, android.widget.TextView firstChapter, android.widget.TextView oldPrice, android.widget.TextView openVip, android.widget.TextView secondChapter, android.widget.TextView vipPrice, android.widget.TextView wordNum, android.view.View viewDivider1, android.view.View viewDivider2, android.view.View viewDivider3, android.view.View viewDivider4, android.view.View viewDivider5) {
    super(bindingComponent, root, localFieldCount);
    this.adContainer = adContainer;
    this.imgTagFree = imgTagFree;
    this.ivBookCover = ivBookCover;
    this.ivSpread = ivSpread;
    this.ivTop = ivTop;
    this.llFirstChapter = llFirstChapter;
    this.llMoreChapter = llMoreChapter;
    this.llSecondChapter = llSecondChapter;
    this.llStatus = llStatus;
    this.bookAuthor = bookAuthor;
    this.bookDesc = bookDesc;
    this.bookIntro = bookIntro;
    this.bookName = bookName;
    this.bookUpdate = bookUpdate;
    this.firstChapter = firstChapter;
    this.oldPrice = oldPrice;
    this.openVip = openVip;
    this.secondChapter = secondChapter;
    this.vipPrice = vipPrice;
    this.wordNum = wordNum;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.viewDivider3 = viewDivider3;
    this.viewDivider4 = viewDivider4;
    this.viewDivider5 = viewDivider5;
  }

  /**
   * Inflates header_detail under root. With attachToRoot false, root only supplies layout params,
   * and the caller adds getRoot() to the hierarchy.
   */
  @NonNull
  public static HeaderDetailBinding inflateHeaderDetail(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateHeaderDetail(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Binds a view already inflated from header_detail rather than creating one, using the default
   * component.
   */
  public static HeaderDetailBinding bindHeaderDetail(@NonNull View view) {
    return bindHeaderDetail(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Target of the three-argument overload. The generic result of inflateInternal means no cast is
   * written here.
   */
  @NonNull
  @Deprecated
  public static HeaderDetailBinding inflateHeaderDetail(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
      return inflateInternal(inflater, R.layout.header_detail, root, attachToRoot, bindingComponent);
  }

  /**
   * Uses no parent, so the returned root is detached and its layout params are not derived from
   * any container.
   */
  @NonNull
  public static HeaderDetailBinding inflateHeaderDetail(@NonNull LayoutInflater inflater) {
    return inflateHeaderDetail(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderDetailBinding inflateHeaderDetail(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
      // Same result as the four-argument form called with a null root and attachToRoot false.
      return (HeaderDetailBinding)inflateInternal(inflater, R.layout.header_detail, null, false, bindingComponent);
  }

  @Deprecated
  public static HeaderDetailBinding bindHeaderDetail(@NonNull View view, @Nullable Object bindingComponent) {
      // The layout id travels with the view, so the view should come from header_detail for the
      // cast to this type to hold.
      return (HeaderDetailBinding)bind(bindingComponent, view, R.layout.header_detail);
  }
}
