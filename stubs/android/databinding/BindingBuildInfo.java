// Replaces the data binding annotation android.databinding.BindingBuildInfo (the build-info marker the data binding compiler puts on one class).
package android.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the class that carries the data binding build info; it has no members. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BindingBuildInfo {
}
