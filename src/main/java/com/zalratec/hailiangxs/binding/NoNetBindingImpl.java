/*
 * Concrete binding for the no-network layout. It finds its three TextViews by id and keeps a dirty
 * flag, since there are no variables to bind. The static block fills sViewsWithIds when the class
 * loads, before any constructor can pass it to mapBindings. The public constructor maps the
 * hierarchy into four slots, and the private one passes them to the base class.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoshuoyun.app.R;

public class NoNetBindingImpl extends NoNetBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    public NoNetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: index 0 holds the root, and 1 to 3 hold the TextViews listed in
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    private NoNetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (tvTips) becomes tipsText and slot 1 (tvbg) becomes backgroundText, so the
        // arguments are not in slot order.
        super(bindingComponent, root, 0, (RelativeLayout)bindings[0], (TextView)bindings[2], (TextView)bindings[1], (TextView)bindings[3]);
        // All bits are set first; invalidateAll then narrows the flag to 1 and schedules a rebind.
        this.mDirtyFlags = -1L;
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot index mapBindings uses for that view id. Changing one means
        // changing the matching cast in the private constructor too.
        sViewsWithIds.put(R.id.tvbg, 1);
        sViewsWithIds.put(R.id.tvTips, 2);
        sViewsWithIds.put(R.id.tvbutton, 3);
    }
}
