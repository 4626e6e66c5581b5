/*
 * Adds a new service log or edits an existing one for a member, using the intent action to tell
 * the two modes apart. enterIntent_Add sends a blank LocalServiceLog, while enterIntent_Edit
 * copies a NetServiceLog's fields into one; both also carry the member id. onCreate restores the
 * log and member id, chooses the title by action, passes both values to an activity-scoped
 * EditLogViewModel, and adds EditLogFgmt under a tag once.
 */
package so.ttq.apps.teaching.ui.atys;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetServiceLog;
import so.ttq.apps.teaching.domain.local.LocalServiceLog;
import so.ttq.apps.teaching.ui.fgmts.EditLogFgmt;
import so.ttq.apps.teaching.viewmoleds.EditLogViewModel;

/**
 * Add / edit log aty
 */
public class EditLogAty extends AppAty {


    public static final String ACTION_ADD_LOG = "so.ttq.apps.teaching.ACTION_ADD_LOG";
    public static final String ACTION_EDIT_LOG = "so.ttq.apps.teaching.ACTION_EDIT_LOG";
    static final String KEY_BY_MEMBER_ID = "EditLogAty.Key:byMemberId";
    /**
     * Tag for finding the restored fragment after recreation.
     */
    private static final String TAG_CONTENT = "EditLogAty.TAG:Content";
    static final String KEY_ACTION = "EditLogAty.Key:Action";
    static final String KEY_BY_LOG = "EditLogAty.Key:byLog";

    private long byMemberId;

    /**
     * Parcelable copy of the log being written or edited, carried through the intent and saved
     * state.
     */
    private LocalServiceLog byLocalLog;

    private String mAction;

    private EditLogFgmt fgmt;

    private EditLogViewModel viewMolde;


    /**
     * Add mode starts from an empty LocalServiceLog, so the fragment always receives a non-null
     * log.
     */
    public static Intent enterIntent_Add(long byMemberId) {

        Intent intent = enterIntent();

        intent.setAction(ACTION_ADD_LOG);

        LocalServiceLog localLog = LocalServiceLog.newInstance();
        intent.putExtra(KEY_BY_LOG, localLog);

        intent.putExtra(KEY_BY_MEMBER_ID, byMemberId);
        return intent;
    }

    /**
     * Copies four fields (user_id to memberId, content, add_time and id) into a LocalServiceLog;
     * the member id is passed separately.
     */
    public static Intent enterIntent_Edit(long byMemberId, NetServiceLog log) {

        LocalServiceLog localLog = LocalServiceLog.newInstance();
        localLog.memberId = log.user_id;
        localLog.content = log.content;
        localLog.add_time = log.add_time;
        localLog.id = log.id;

        Intent intent = enterIntent();

        intent.setAction(ACTION_EDIT_LOG);

        intent.putExtra(KEY_BY_LOG, localLog);

        intent.putExtra(KEY_BY_MEMBER_ID, byMemberId);
        return intent;
    }

    /**
     * Base intent without an action; each public builder sets ACTION_ADD_LOG or ACTION_EDIT_LOG
     * itself.
     */
    static Intent enterIntent() {

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putString(KEY_ACTION, mAction);
        outState.putParcelable(KEY_BY_LOG, byLocalLog);
        outState.putLong(KEY_BY_MEMBER_ID, byMemberId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {

            // The action decides the title; a missing member id becomes -1.
            mAction = intent.getAction();
            byLocalLog = intent.getParcelableExtra(KEY_BY_LOG);
            byMemberId = intent.getLongExtra(KEY_BY_MEMBER_ID, -1);
        }

        if (savedInstanceState != null) {

            savedInstanceState.getString(KEY_ACTION);
            byLocalLog = savedInstanceState.getParcelable(KEY_BY_LOG);
            // No default is given here, so a missing key yields 0 rather than the -1 used on the
            // intent path.
            byMemberId = savedInstanceState.getLong(KEY_BY_MEMBER_ID);
        }

        setContentView(R.layout.app_aty_addlog);

        initActionBar();

        initHomeButton(this);

        // Any action other than ACTION_ADD_LOG, including null, shows the edit title.
        if (ACTION_ADD_LOG.equals(mAction)) {
            getTitleTextView().setText(getString(R.string.app_addlog_title));
        } else {
            getTitleTextView().setText(getString(R.string.app_editlog_title));
        }

        // The view model is filled before the fragment is added.
        viewMolde = ViewModelProviders.of(this).get(EditLogViewModel.class);
        viewMolde.setByServiceLog(byLocalLog);
        viewMolde.setByMemberId(byMemberId);


        FragmentManager fragmentManager = getSupportFragmentManager();

        fgmt = (EditLogFgmt) fragmentManager.findFragmentByTag(TAG_CONTENT);
        // A fragment restored by the framework is found by tag; only the first creation commits a
        // new one.
        if (null == fgmt) {

            fgmt = new EditLogFgmt();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.app_addlog_frame, fgmt, TAG_CONTENT)
                    .commit();
        }

    }
}
