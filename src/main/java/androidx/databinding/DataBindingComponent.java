package androidx.databinding;

/**
 * The app's generated binding component: it would hand binding adapters that are instance methods
 * to the bindings; the app has none, so it declares no getters.
 */
public interface DataBindingComponent {
}
