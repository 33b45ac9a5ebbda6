// Replaces android.databinding.DataBindingUtil of the data binding runtime.
package android.databinding;

import android.view.View;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /** The component bindings get when none is passed: none is ever set in this app, so null. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    /** Creates the binding of layoutId over its inflated root view, or null for a layout without one. */
    static ViewDataBinding bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return DataBinderMapperImpl.getDataBinder(bindingComponent, root, layoutId);
    }
}
