/*
 * Concrete binding for the views of a detail header. It resolves 25 ids to slots in an array from
 * mapBindings and passes the cast views to HeaderDetailBinding. The static viewsWithIds table and
 * the index list in the private constructor must agree slot by slot. A single dirty flag is set by
 * invalidateAll and cleared by executeBindings. No variables or observed fields exist, so a rebind
 * changes nothing on screen.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalratec.hailiangxs.R;

public class HeaderDetailVipBinding extends HeaderDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;

  @Nullable
  private static final android.util.SparseIntArray viewsWithIds;
  static {
    // With no included layouts, mapBindings fills slots only from the root and viewsWithIds.
    includes = null;
    // Ids occupy slots 1 to 25 and the root takes slot 0, hence 26 entries in mapBindings. For
    // example, R.id.view_divider_5 maps to 25, and bindings[25] becomes viewDivider5, the last
    // constructor argument.
    viewsWithIds = new android.util.SparseIntArray();
    viewsWithIds.put(R.id.iv_top, 1);
    viewsWithIds.put(R.id.iv_book_cover, 2);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.img_tag_free, 3);
    viewsWithIds.put(R.id.tv_book_name, 4);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.tv_book_author, 5);
    viewsWithIds.put(R.id.tv_book_desc, 6);
    viewsWithIds.put(R.id.tvWordNum, 7);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.tvOldPrice, 8);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.tvVipPrice, 9);
    viewsWithIds.put(R.id.tv_open_vip, 10);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.tv_book_intro, 11);
    viewsWithIds.put(R.id.iv_spread, 12);
    viewsWithIds.put(R.id.view_divider_1, 13);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.adContainer, 14);
    viewsWithIds.put(R.id.ll_status, 15);
    viewsWithIds.put(R.id.tv_book_update, 16);
    viewsWithIds.put(R.id.view_divider_2, 17);
    viewsWithIds.put(R.id.llFirstChapter, 18);
    viewsWithIds.put(R.id.tvFirstChapter, 19);
    viewsWithIds.put(R.id.view_divider_3, 20);
    viewsWithIds.put(R.id.llSecondChapter, 21);
    viewsWithIds.put(R.id.tvSecondChapter, 22);
    viewsWithIds.put(R.id.view_divider_4, 23);
    viewsWithIds.put(R.id.llMoreChapter, 24);
    viewsWithIds.put(R.id.view_divider_5, 25);
  }
  /**
   * Nonzero means a rebind is pending; 1 after invalidateAll, 0 after executeBindings.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final android.widget.RelativeLayout root;


  public HeaderDetailVipBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root once and produces the 26-slot array unpacked below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, includes, viewsWithIds));
  }
  private HeaderDetailVipBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order follows HeaderDetailBinding's parameters, so adContainer at bindings[14] comes first
    // and imgTagFree at bindings[3] second.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[14]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[24]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[7]
        , (android.view.View) bindings[13]
        , (android.view.View) bindings[17]
        , (android.view.View) bindings[20]
        , (android.view.View) bindings[23]
        , (android.view.View) bindings[25]
        );
    // Slot 0 is the root, cast to RelativeLayout, so the layout's top element must be a
    // RelativeLayout.
    this.root = (android.widget.RelativeLayout) bindings[0];
    // Clears the existing tag before setRootTag stores this binding on the root, so
    // DataBindingUtil.getBinding finds it.
    this.root.setTag(null);
    setRootTag(root);
    // Sets the flag and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings for later instead of running it now.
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
      // Holds nothing and returns true for any id.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldCount is 0, so no field is watched and the result is false.
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting the flag is the entire rebind, after which hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
}
