package androidx.databinding;

/**
 * The app's data binding component (generated code in a Gradle build). The app's binding
 * adapters are all static, so it has no members.
 */
public interface DataBindingComponent {
}
