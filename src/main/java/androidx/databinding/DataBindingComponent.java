package androidx.databinding;

/**
 * Stand-in for the class the data binding compiler generates in the app module. It holds one
 * getter per instance binding adapter; the tree's bindings call none, so it is empty, as the
 * generator writes it then.
 */
public interface DataBindingComponent {
}
