/*
 * Base for helpers that wrap an inflated layout's root view and look up child views inside it.
 */
package so.ttq.apps.teaching.ui.includes;

import android.support.annotation.IdRes;
import android.view.View;

public abstract class AppIncluder {

    private View rootView;

    public AppIncluder(View rootView) {
        this.rootView = rootView;
    }

    public final View getRootView() {
        return rootView;
    }

    /**
     * Return type is inferred from the assignment; a mismatched view type fails there with
     * ClassCastException.
     */
    public <V extends View> V findViewById(@IdRes int id) {
        return getRootView().findViewById(id);
    }
}
