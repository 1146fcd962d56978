package android.databinding;

/**
 * The component the data-binding compiler generates for binding adapters that are instance
 * methods. Every adapter the bindings of this app call is static, so it has no getters; it is
 * only passed through DataBindingUtil, the mapper and the binding constructors.
 */
public interface DataBindingComponent {
}
