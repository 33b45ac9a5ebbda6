/*
 * Concrete binding for the detail drawer layout. It maps the inflated view tree into an array,
 * passes the four identified views to the base class and keeps the root as a private field. The
 * layout has no bound variables or observed fields, so the dirty flags track only one
 * invalidate-all bit, and executeBindings clears that bit without touching any view.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cn.xiaoshuoyun.app.R;

import com.zhy.android.percent.support.PercentLinearLayout;

public class DetailDrawerBindingImpl extends DetailDrawerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id is mapped to its slot in the bindings array; slot 0 is the root, so the four
        // views take slots 1 to 4 and mapBindings is asked for 5 slots.
        sViewsWithIds.put(R.id.tvDrawerStatus, 1);
        sViewsWithIds.put(R.id.tvCatalogSort, 2);
        sViewsWithIds.put(R.id.ivCatalogSort, 3);
        sViewsWithIds.put(R.id.rvCatalog, 4);
    }
    // views
    @NonNull
    private final PercentLinearLayout rootLayout;

    public DetailDrawerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DetailDrawerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observable local fields, and each cast must match the slot numbers above;
        // for example, slot 3 is the sort image and slot 4 the list.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (com.zhy.android.percent.support.PercentLinearLayout) bindings[0];
        // Clearing the root layout's tag and then tagging root with this binding lets a later bind
        // on the same view find this instance.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
