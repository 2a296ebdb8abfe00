// Stand-in for the data-binding runtime's DataBindingUtil: finds the generated binding of a layout through the
// build-generated DataBinderMapperImpl.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) DataBinderMapperImpl.bind(content.getChildAt(0), layoutId);
    }

    /** The root must carry the tag "layout/<name>_0". */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        return (T) DataBinderMapperImpl.bind(root, DataBinderMapperImpl.layoutIdForTag((String) root.getTag()));
    }
}
