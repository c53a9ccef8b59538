package androidx.databinding;

/**
 * The component that binding classes receive. The app's binding adapters are all static, so it
 * declares no getters; DataBindingUtil's default component is null.
 */
public interface DataBindingComponent {
}
