package androidx.databinding;

/**
 * The application's binding adapters are all static, so the component has no getters.
 */
public interface DataBindingComponent {
}
