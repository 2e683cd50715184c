// Stand-in for the data binding runtime (com.android.databinding:library, not served here): the
// component interface that generated bindings take. The app declares no binding adapters, so it
// has no members.
package android.databinding;

public interface DataBindingComponent {
}
