// Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime is not served
// here). The build generates one subclass per layout, a public final field per view id.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
