/*
 * Data binding base for the view_no_net layout. It exposes the root RelativeLayout and three
 * TextViews as public final fields, each set once by the constructor. When no component is given,
 * the inflate and bind overloads take DataBindingUtil's default component and hand off to
 * ViewDataBinding, which builds the binding for the layout.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

public abstract class NoNetBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView tipsText;

    @NonNull
    public final TextView backgroundText;

    @NonNull
    public final TextView buttonText;


    /**
     * The views arrive already found by the subclass. The parameter order is root, tips,
     * background, button, which differs from the order of their slots in the mapped array.
     */
    protected NoNetBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout rootLayout, TextView tipsText, TextView backgroundText, TextView buttonText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.tipsText = tipsText;
        this.backgroundText = backgroundText;
        this.buttonText = buttonText;
    }

    @NonNull
    public static NoNetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static NoNetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NoNetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates R.layout.view_no_net into root and attaches it only when
        // attachToRoot is true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_no_net, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static NoNetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NoNetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passing a null root and false for attaching returns a detached hierarchy for the caller
        // to add.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_no_net, null, false, bindingComponent);
    }

    @Deprecated
    public static NoNetBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (NoNetBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.view_no_net);
    }
}
