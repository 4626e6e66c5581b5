/*
 * Main tabbed screen: it adds a NavigationFgmt once and listens to it, and each navigation change
 * swaps the visible content fragment in the content frame. Content fragments are created lazily
 * through createContent and added on first use. After that they are only hidden and shown, so each
 * tab keeps its instance and state. The tag passed to onNavigationChange serves both as the
 * fragment-manager tag and as the createContent key.
 */
package so.ttq.apps.teaching.ui.atys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.ChatSessionsFgmt;
import so.ttq.apps.teaching.ui.fgmts.ContactsFgmt;
import so.ttq.apps.teaching.ui.fgmts.NavigationFgmt;
import so.ttq.apps.teaching.ui.fgmts.NomProfileFgmt;

public class MainAty extends AppAty implements NavigationFgmt.OnNavigationCallback {
    public static final String ACTION_MAIN = "so.ttq.apps.teaching.ACTION_MAIN";

    static final String TAG_NAVIGATION = "MainAty.Tag:Navigation";

    private NavigationFgmt navigationFgmt;
    private Fragment currentFgmt;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Registers on every attach, so a navigation fragment restored after recreation still
        // reaches this activity.
        if (fragment instanceof NavigationFgmt) {
            ((NavigationFgmt) fragment).addOnNavigationCallback(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_aty_main);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        navigationFgmt = (NavigationFgmt) manager.findFragmentByTag(TAG_NAVIGATION);
        if (navigationFgmt == null) {
            navigationFgmt = new NavigationFgmt();
            transaction.replace(R.id.app_main_navigation_frame, navigationFgmt, TAG_NAVIGATION)
                    .commit();
        }
    }

    @Override
    public void onNavigationChange(@NavigationDef String currentFgmtTag,
                                   @NavigationDef String lastFgmtTag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag lookup reuses a fragment added on an earlier switch or restored after
        // recreation.
        Fragment currentFragment = manager.findFragmentByTag(currentFgmtTag);
        if (currentFragment == null) {
            currentFragment = createContent(currentFgmtTag);
            transaction.add(R.id.app_main_content_frame, currentFragment, currentFgmtTag);
        }
        Fragment lastFragment = null;
        // An empty last tag means there was no earlier tab, as on the first selection, so nothing
        // is hidden.
        if (!TextUtils.isEmpty(lastFgmtTag)) {
            lastFragment = manager.findFragmentByTag(lastFgmtTag);
            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }
        }
        // Example: moving from NAVIGATION_MESSAGE to NAVIGATION_CONTACT for the first time adds a
        // new ContactsFgmt and hides the chat sessions fragment, turning off its hint and menu. It
        // then marks the contacts fragment visible with its menu and shows it.
        if (currentFragment != lastFragment) {
            if (lastFragment != null) {
                // Turning off menu visibility keeps a hidden tab's options-menu items off the
                // screen.
                lastFragment.setUserVisibleHint(false);
                lastFragment.setMenuVisibility(false);
            }
            if (currentFragment != null) {
                currentFragment.setUserVisibleHint(true);
                currentFragment.setMenuVisibility(true);
            }
            transaction.show(currentFragment);
        }
        transaction.commit();
    }

    /**
     * Maps each navigation tag to a new content fragment; any other tag yields null.
     */
    protected Fragment createContent(@NavigationDef String tag) {
        switch (tag) {
            case NAVIGATION_MESSAGE:
                return new ChatSessionsFgmt();
            case NAVIGATION_CONTACT:
                return new ContactsFgmt();
            case NAVIGATION_ME:
                return new NomProfileFgmt();
        }
        return null;
    }

    /**
     * Implicit intent for ACTION_MAIN with the default category; setFlags replaces any existing
     * flags with NEW_TASK alone.
     */
    public static Intent enterIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
