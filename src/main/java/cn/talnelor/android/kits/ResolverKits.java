/*
 * Looks up a content URI's MIME type through the ContentResolver. The URI can come from a Context
 * or from the activity a platform Fragment is attached to.
 */
package cn.talnelor.android.kits;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;

/**
 * {@link android.content.ContentResolver}
 */
public final class ResolverKits {

    public static String getType(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    public static String getType(Fragment fragment, Uri uri) {
        return getType(fragment.getActivity(), uri);
    }

}
