/*
 * Concrete binding for the header_detail3 layout: it finds each view by id in the inflated tree,
 * passes them to HeaderDetail3Binding, and tracks a single dirty flag. The static viewsWithIds
 * table gives each view id a slot in the array that mapBindings builds. The private constructor
 * reads those slots back by number and casts them. No variables or observable fields are bound, so
 * executeBindings only clears the flag that invalidateAll sets.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.commonViews.SecondsKillTimeView;

public class HeaderDetail3KillBinding extends HeaderDetail3Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes;

  @Nullable
  private static final android.util.SparseIntArray viewsWithIds;
  static {
    // Without included layouts, mapBindings fills slots only from viewsWithIds and the root.
    includes = null;
    // Slots run from 1 to 24 because slot 0 holds the root, which is why mapBindings is asked for
    // 25 entries. For example, R.id.iv_top maps to 1, so bindings[1] is cast to ImageView and
    // becomes ivTop. Changing a number here means changing the matching bindings index in the
    // constructor.
    viewsWithIds = new android.util.SparseIntArray();
    viewsWithIds.put(R.id.iv_top, 1);
    viewsWithIds.put(R.id.iv_book_cover, 2);
    viewsWithIds.put(R.id.tv_book_name, 3);
    // This id is taken from cn.xiaoshuoyun.app.R rather than the imported R class, as are the ids
    // at slots 10 and 12.
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.tv_book_author, 4);
    viewsWithIds.put(R.id.tv_book_desc, 5);
    viewsWithIds.put(R.id.tvWordNum, 6);
    viewsWithIds.put(R.id.linFreeVip, 7);
    viewsWithIds.put(R.id.tv_open_vip3, 8);
    viewsWithIds.put(R.id.secondKillTimeView, 9);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.tv_book_intro, 10);
    viewsWithIds.put(R.id.iv_spread, 11);
    viewsWithIds.put(cn.xiaoshuoyun.app.R.id.adContainer, 12);
    viewsWithIds.put(R.id.view_divider_1, 13);
    viewsWithIds.put(R.id.llfun, 14);
    viewsWithIds.put(R.id.tvjoin3, 15);
    viewsWithIds.put(R.id.tvRead3, 16);
    viewsWithIds.put(R.id.ll_status, 17);
    viewsWithIds.put(R.id.tv_book_update, 18);
    viewsWithIds.put(R.id.llMoreChapter, 19);
    viewsWithIds.put(R.id.view_divider_2, 20);
    viewsWithIds.put(R.id.llFirstChapter, 21);
    viewsWithIds.put(R.id.tvFirstChapter, 22);
    viewsWithIds.put(R.id.llSecondChapter, 23);
    viewsWithIds.put(R.id.tvSecondChapter, 24);
  }
  /**
   * Nonzero means a rebind is pending. The constructor's invalidateAll sets it to 1, and
   * executeBindings resets it to 0.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final android.widget.RelativeLayout root;


  public HeaderDetail3KillBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root once and returns the 25-slot array that the private constructor
    // unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, includes, viewsWithIds));
  }
  private HeaderDetail3KillBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order. bindings[12] comes first
    // because adContainer is the first view parameter.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[12]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[19]
        , (android.widget.LinearLayout) bindings[23]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[14]
        , (SecondsKillTimeView) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[15]
        , (android.view.View) bindings[13]
        , (android.view.View) bindings[20]
        );
    // Slot 0 is the layout root, cast here to RelativeLayout, so the layout's root element must be
    // one.
    this.root = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on the root view, which lets
    // DataBindingUtil.getBinding return this object for it.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Written under the same lock that hasPendingBindings and executeBindings use, so the flag
        // is set, read and cleared consistently across threads.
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
      // Stores nothing and reports every id as handled.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        // localFieldCount is 0, so no field is registered and no change ever asks for a rebind.
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is written to any view, so clearing the flag is the whole rebind;
      // hasPendingBindings then returns false until the next invalidateAll.
      mDirtyFlags = 0;
    }
  }
}
