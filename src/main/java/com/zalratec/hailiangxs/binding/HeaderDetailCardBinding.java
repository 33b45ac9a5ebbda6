/*
 * Concrete binding that looks up its views by id in an inflated tree and passes them to
 * HeaderDetail2Binding, including a CardView among them. The static viewsWithIds table assigns
 * each id a slot in the array built by mapBindings, and the private constructor reads those slots
 * back by index. A single dirty flag records whether a rebind is pending. With no variables or
 * observed fields, that flag is the only state executeBindings touches.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalratec.hailiangxs.R;

public class HeaderDetailCardBinding extends HeaderDetail2Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final android.util.SparseIntArray viewsWithIds;
  static {
    // Slots 1 to 23 come from this table and slot 0 is the root, giving the 24 entries requested
    // from mapBindings. For example, R.id.cardView maps to 2, and bindings[2] is cast to CardView
    // in the constructor.
    viewsWithIds = new android.util.SparseIntArray();
    viewsWithIds.put(R.id.iv_top, 1);
    // Some ids come from cn.xiaoshuoyun.app.R and others from com.zalratec.hailiangxs.R, so each
    // must resolve to the id actually used in the inflated layout.
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.cardView, 2);
    viewsWithIds.put(R.id.iv_book_cover, 3);
    viewsWithIds.put(R.id.tv_book_name, 4);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.tv_book_author, 5);
    viewsWithIds.put(R.id.tv_book_desc, 6);
    viewsWithIds.put(R.id.tvReadNum, 7);
    viewsWithIds.put(R.id.img_open_vip, 8);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.tv_book_intro, 9);
    viewsWithIds.put(R.id.iv_spread, 10);
    viewsWithIds.put(R.id.view_divider_1, 11);
    viewsWithIds.put(R.id.llfun, 12);
    viewsWithIds.put(R.id.tvjoin2, 13);
    viewsWithIds.put(R.id.tvRead2, 14);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.adContainer, 15);
    viewsWithIds.put(R.id.ll_status, 16);
    viewsWithIds.put(R.id.tv_book_update, 17);
    viewsWithIds.put(R.id.llMoreChapter, 18);
    viewsWithIds.put(R.id.view_divider_2, 19);
    viewsWithIds.put(R.id.llFirstChapter, 20);
    viewsWithIds.put(R.id.tvFirstChapter, 21);
    viewsWithIds.put(R.id.llSecondChapter, 22);
    viewsWithIds.put(R.id.tvSecondChapter, 23);
  }
  /**
   * Nonzero means a rebind is pending. invalidateAll sets it to 1 and executeBindings resets it to
   * 0.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final android.widget.RelativeLayout root;

  public HeaderDetailCardBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings scans the root once and returns the 24-slot array that the private constructor
    // unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includes, viewsWithIds));
  }
  private HeaderDetailCardBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments are ordered by the parent constructor's parameters, not by slot. bindings[15], the
    // adContainer slot, therefore comes first, and every index must match the table above.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[15]
        , (android.support.v7.widget.CardView) bindings[2]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[22]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[13]
        , (android.view.View) bindings[11]
        , (android.view.View) bindings[19]
        );
    // Slot 0 is the root, cast to RelativeLayout, so the inflated layout must have one at its top.
    this.root = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's tag so that setRootTag can record this binding on the root view for
    // DataBindingUtil.getBinding.
    this.root.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Posts a pending executeBindings rather than running it inline.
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
      // Keeps no value and answers true for any id.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, since localFieldCount is 0, so every change reports false.
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No view is updated, so resetting the flag completes the rebind; hasPendingBindings is
      // false until invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
}
