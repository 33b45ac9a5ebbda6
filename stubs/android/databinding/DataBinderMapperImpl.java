// Stands in for android.databinding.DataBinderMapperImpl, which the data binding compiler generates from the app's layouts.
package android.databinding;

import android.view.View;

import java.lang.reflect.InvocationTargetException;

/**
 * Maps each data binding layout (by resource name) to the binding class made for it. The classes
 * are looked up by name, as the layouts and their bindings join the build separately.
 */
final class DataBinderMapperImpl {

    private static final String[][] BINDINGS = {
            {"detail_drawer_container", "com.zalratec.hailiangxs.binding.DetailDrawerBindingImpl"},
            {"detail_main_container", "com.zalratec.hailiangxs.binding.DetailMainBindingImpl"},
            {"header_detail", "com.zalratec.hailiangxs.binding.HeaderDetailVipBinding"},
            {"header_detail2", "com.zalratec.hailiangxs.binding.HeaderDetailCardBinding"},
            {"header_detail3", "com.zalratec.hailiangxs.binding.HeaderDetail3KillBinding"},
            {"item_catalog", "com.zalratec.hailiangxs.binding.ItemCatalogCacheBinding"},
            {"view_detail_footer", "com.zalratec.hailiangxs.binding.DetailFooterBindingImpl"},
            {"view_no_net", "com.zalratec.hailiangxs.binding.NoNetBindingImpl"},
    };

    private DataBinderMapperImpl() {
    }

    static ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View root, int layoutId) {
        // Matches layouts by resource entry name, whereas the generated mapper switches on layout
        // ids. A layout that is not listed gives null.
        String layout = root.getResources().getResourceEntryName(layoutId);
        for (String[] binding : BINDINGS) {
            if (!binding[0].equals(layout)) continue;
            try {
                return (ViewDataBinding) Class.forName(binding[1])
                        .getConstructor(DataBindingComponent.class, View.class)
                        .newInstance(bindingComponent, root);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                throw new IllegalStateException("cannot bind layout " + layout, cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot bind layout " + layout, e);
            }
        }
        return null;
    }
}
