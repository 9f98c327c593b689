// Stands in for androidx.databinding.DataBindingComponent of databinding-runtime (not served):
// the component handed to generated bindings; no binding adapter of this project needs one.
package androidx.databinding;

public interface DataBindingComponent {
}
