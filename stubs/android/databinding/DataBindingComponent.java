// Replaces android.databinding.DataBindingComponent, the interface the data binding compiler generates.
package android.databinding;

/** Holds the binding adapters of a build; this app's bindings use none, so it has no members. */
public interface DataBindingComponent {
}
