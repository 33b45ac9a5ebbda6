/*
 * Data binding class for the view_detail_footer layout, which declares no bound variables and no
 * views with ids. The inflate and bind overloads without a component argument look up
 * DataBindingUtil's default component and delegate to the deprecated overloads. Those overloads
 * call ViewDataBinding to inflate or bind the layout.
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

public abstract class DetailFooterBinding extends ViewDataBinding {

    protected DetailFooterBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @NonNull
    public static DetailFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DetailFooterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DetailFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates R.layout.view_detail_footer into root and attaches it only when
        // attachToRoot is true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_detail_footer, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DetailFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DetailFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent given, the layout is inflated with a null root and never attached, so the
        // caller must add the view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_detail_footer, null, false, bindingComponent);
    }

    @Deprecated
    public static DetailFooterBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (DetailFooterBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.view_detail_footer);
    }
}
