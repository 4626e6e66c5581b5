/*
 * Hosts a single CurePlanFgmt for one member. The member id comes from the intent, or from saved
 * state when recreated, and is set on an activity-scoped CurePlanViewModel before the fragment is
 * looked up. The fragment is added under a tag only when none already exists.
 */
package so.ttq.apps.teaching.ui.atys;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.CurePlanFgmt;
import so.ttq.apps.teaching.viewmoleds.CurePlanViewModel;

/**
 * CurePlanAty
 */
public class CurePlanAty extends AppAty {

    /**
     * Action
     */
    static final String ACTION_CURE_PLAN = "so.ttq.apps.teaching.ACTION_ENTER_CURE_PLAN";
    /**
     * Used both as the intent extra and as the saved-state key.
     */
    static final String KEY_BY_MEMBER_ID = "CurePlanAty.Key:ByMemberId";

    /**
     * 创建查看内容的Intent
     *
     * @param byMemberId byMemberId
     * @return Intent
     */
    public static Intent enterIntent(long byMemberId) {

        Intent intent = new Intent();
        intent.setAction(ACTION_CURE_PLAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows launching from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(KEY_BY_MEMBER_ID, byMemberId);
        return intent;
    }

    /**
     * Lets onCreate find the fragment the framework restored after recreation instead of adding a
     * second one.
     */
    static final String TAG_CONTENT = "CurePlanAty.Tag:Content";

    private CurePlanViewModel mCurePlanViewModel;

    private long mByMemberId;

    private CurePlanFgmt mCurePlanFgmt;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putLong(KEY_BY_MEMBER_ID, mByMemberId);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        if (intent != null) {

            // Defaults to -1 when the extra is missing; there is no check, so -1 is passed on to
            // the view model.
            mByMemberId = intent.getLongExtra(KEY_BY_MEMBER_ID, -1);
        }

        if (savedInstanceState != null) {

            // Saved state overrides the intent value when the activity is recreated.
            mByMemberId = savedInstanceState.getLong(KEY_BY_MEMBER_ID, -1);
        }


        setContentView(R.layout.app_aty_cureplan);

        initActionBar();

        initHomeButton(this);

        getTitleTextView().setText(R.string.app_cureplan_title);

        mCurePlanViewModel = ViewModelProviders.of(this).get(CurePlanViewModel.class);
        mCurePlanViewModel.setByMemberId(mByMemberId);

        mCurePlanFgmt = (CurePlanFgmt) getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
        // Only on first creation is a new fragment built and committed into the frame; a restored
        // one is reused.
        if (null == mCurePlanFgmt) {

            mCurePlanFgmt = new CurePlanFgmt();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.app_cureplan_frame, mCurePlanFgmt, TAG_CONTENT)
                    .commit();
        }

        // Applied to both new and restored fragments, since no pager here sets the visibility
        // hint.
        mCurePlanFgmt.setUserVisibleHint(true);
    }
}
