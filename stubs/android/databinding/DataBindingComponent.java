// Stand-in for the Android data-binding runtime (android.databinding.DataBindingComponent): the component that generated bindings
// receive; this app's layouts use no binding adapters, so it declares none.
package android.databinding;

public interface DataBindingComponent {
}
