package androidx.databinding;

/**
 * The interface the data-binding compiler writes for an app; empty, as no binding adapter of the
 * app takes a component.
 */
public interface DataBindingComponent {
}
