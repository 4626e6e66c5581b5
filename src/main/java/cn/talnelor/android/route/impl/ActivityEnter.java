/*
 * Starts the routed intent from an Activity through ActivityCompat. BaseEnter calls these hooks
 * only after its exception and interceptor checks have passed.
 */
package cn.talnelor.android.route.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Activity进入!
 */
final class ActivityEnter extends BaseEnter {
    private final Activity mContext;

    ActivityEnter(Activity context) {
        this.mContext = context;
    }

    @Override
    void internalEnterForResult(Intent intent, int requestCode, Bundle options) {
        // The result returns to this activity's onActivityResult with the same requestCode.
        ActivityCompat.startActivityForResult(mContext, intent, requestCode, options);
    }

    @Override
    void internalEnter(Intent intent, Bundle options) {
        ActivityCompat.startActivity(mContext, intent, options);
    }
}
