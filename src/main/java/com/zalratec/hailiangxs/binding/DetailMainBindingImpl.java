/*
 * Concrete binding for the detail main layout that also drives the nested no-network binding. The
 * static tables tell mapBindings where the include and each identified view land in a 14-slot
 * array. The private constructor then hands those slots to the base class. Invalidation, pending
 * checks, lifecycle owner and binding execution are all forwarded to the included binding.
 * onFieldChange turns a change reported by the included binding into the noNet dirty bit.
 */
package com.zalratec.hailiangxs.binding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

public class DetailMainBindingImpl extends DetailMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, and the include declared under it takes slot 1 with its layout id.
        // The identified views take slots 2 to 13, which is why 14 slots are requested.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, new String[]{"view_no_net"}, new int[]{1}, new int[]{com.zalratec.hailiangxs.R.layout.view_no_net});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.rvDetail, 2);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.llBottomFun, 3);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.tvJoin, 4);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.tvRead, 5);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.titleLayout, 6);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.alpha_layout, 7);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.top_view, 8);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.layout, 9);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.titleBack, 10);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.titleView, 11);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.titleHome, 12);
        sViewsWithIds.put(cn.xiaoshuoyun.app.R.id.titleShare, 13);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public DetailMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DetailMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The one local field, id 0, is the included binding observed through onFieldChange; the
        // casts must match the slot numbers above, for example slot 7 is alphaLayout and slot 9
        // contentLayout.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.zalratec.hailiangxs.binding.NoNetBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout observes the same lifecycle owner as this binding.
        this.includedNoNet.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include also counts, so true comes back when either this binding or
        // the included one has dirty bits.
        if (includedNoNet.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidate-all bit (0x2) and also invalidates the include before
                // scheduling one rebind.
                mDirtyFlags = 0x2L;
        }
        includedNoNet.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included binding; any other id reports no change.
                return markNoNetChanged((com.zalratec.hailiangxs.binding.NoNetBinding) variable, fieldId);
        }
        return false;
    }
    private boolean markNoNetChanged(com.zalratec.hailiangxs.binding.NoNetBinding noNetBinding, int fieldId) {
        // Only field id 0 sets the noNet bit (0x1); for example, fieldId 5 returns false and
        // leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // There are no expressions of its own to evaluate, so after clearing the flags it only
        // runs the pending bindings of the include.
        ViewDataBinding.executeBindingsOn(includedNoNet);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): noNet
        flag 1 (0x2L): null
        flag mapping end*/
}
