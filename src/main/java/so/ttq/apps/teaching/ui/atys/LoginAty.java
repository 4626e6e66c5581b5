/*
 * Hosts the login form. It sets up the action bar with a back arrow and a title, then places one
 * LoginFgmt in its content frame, reusing the one the fragment manager already holds after
 * recreation. Other screens open it through the implicit intent from createEnterIntent.
 */
package so.ttq.apps.teaching.ui.atys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.LoginFgmt;

public class LoginAty extends AppAty {
    public static final String ACTION_LOGIN = "so.ttq.apps.teaching.ACTION_LOGIN";
    private static final String TAG_CONTENT = "Login.Tag:Content";

    private LoginFgmt fgmt;

    /**
     * Resolves to whichever activity declares ACTION_LOGIN with the default category; NEW_TASK
     * lets callers without an activity context start it.
     */
    public static Intent createEnterIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_aty_login);
        initActionBar();
        initHomeButton(this);
        getTitleTextView().setText(R.string.app_login_title);
        FragmentManager manager = getSupportFragmentManager();
        fgmt = (LoginFgmt) manager.findFragmentByTag(TAG_CONTENT);
        if (fgmt == null) {
            fgmt = new LoginFgmt();
            manager.beginTransaction().replace(R.id.app_login_frame_content, fgmt, TAG_CONTENT)
                    .commit();
        }
    }
}
