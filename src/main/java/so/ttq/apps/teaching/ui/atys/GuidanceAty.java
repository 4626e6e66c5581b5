/*
 * Runs the one-time guidance flow. needEnter checks a stored code and, when guidance is due, opens
 * this screen with the OPTION_ALPHA_350 transition option from ActivityOptionsCompatFactory. The
 * screen hosts a GuidanceFgmt, found by tag or added once, and hears from it through the callback
 * bound in onAttachFragment. Entering and skipping both record completion in GuidancePreferences,
 * open the login screen and finish this one.
 */
package so.ttq.apps.teaching.ui.atys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.talnelor.android.kits.ContextKits;
import cn.talnelor.android.kits.SharedPreferencesKits;

import com.belbefen.apps.global.factorys.ActivityOptionsCompatFactory;

import so.ttq.apps.teaching.ui.fgmts.GuidanceFgmt;

public class GuidanceAty extends AppAty implements GuidanceFgmt.Callback {
    static final String TAG_CONTENT = "GuidanceAty.Tag:Content";

    private GuidanceFgmt fgmt;
    private GuidancePreferences guidancePreferences;

    /**
     * Returns true only after it has started this screen, so the caller can finish itself; false
     * means guidance was already completed.
     */
    public static boolean needEnter(Activity activity) {
        GuidancePreferences preferences = new GuidancePreferences(activity);
        if (preferences.isEnter()) {
            ActivityCompat.startActivity(activity, new Intent(activity, GuidanceAty.class),
                    ActivityOptionsCompatFactory.chooseCustom(activity, ActivityOptionsCompatFactory.OPTION_ALPHA_350).toBundle());
            return true;
        }
        return false;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // This also runs for fragments the manager restores after recreation, so a restored
        // fragment still reports to this activity.
        if (fragment instanceof GuidanceFgmt) {
            ((GuidanceFgmt) fragment).bindCallback(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guidancePreferences = new GuidancePreferences(this);
        FragmentManager manager = getSupportFragmentManager();
        fgmt = (GuidanceFgmt) manager.findFragmentByTag(TAG_CONTENT);
        // Adding only when the tag lookup fails keeps a single fragment after recreation.
        if (fgmt == null) {
            fgmt = new GuidanceFgmt();
            manager.beginTransaction().replace(android.R.id.content, fgmt, TAG_CONTENT).commit();
        }
    }

    @Override
    public void onEnter(String tag) {
        guidancePreferences.finishEnter();
        ActivityCompat.startActivity(this, LoginAty.createEnterIntent(),
                ActivityOptionsCompatFactory.chooseCustom(this, ActivityOptionsCompatFactory.OPTION_ALPHA_350).toBundle());
        finish();
    }

    @Override
    public void onSkip(String tag) {
        guidancePreferences.finishEnter();
        ActivityCompat.startActivity(this, LoginAty.createEnterIntent(),
                ActivityOptionsCompatFactory.chooseCustom(this, ActivityOptionsCompatFactory.OPTION_ALPHA_350).toBundle());
        finish();
    }

    static final class GuidancePreferences {
        static final String KEY_CODE = "GuidancePreferences.Key:VersionCode";
        /**
         * Stored on completion, and isEnter compares against it. With nothing stored the default 0
         * gives 0 < 2, so guidance shows; after finishEnter stores 2, 2 < 2 is false. Raising this
         * value shows guidance again to anyone who stored a lower one.
         */
        static final int CODE = 2;

        private final Context applicationContext;
        private final SharedPreferences preferences;

        GuidancePreferences(Context context) {
            this.applicationContext = ContextKits.getRealApplicationContext(context);
            this.preferences = SharedPreferencesKits.getSharedPreferences(applicationContext,
                    GuidancePreferences.class);
        }

        final boolean isEnter() {
            int code = preferences.getInt(KEY_CODE, 0);
            return code < CODE;
        }

        final void finishEnter() {
            // apply writes asynchronously, so the call returns before the value reaches disk.
            preferences.edit().putInt(KEY_CODE, CODE).apply();
        }
    }
}
