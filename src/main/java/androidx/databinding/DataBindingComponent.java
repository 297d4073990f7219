package androidx.databinding;

/**
 * Also generated into the app by the data binding compiler: one getter per class that holds
 * instance (non-static) @BindingAdapter methods; the app has none.
 */
public interface DataBindingComponent {
}
