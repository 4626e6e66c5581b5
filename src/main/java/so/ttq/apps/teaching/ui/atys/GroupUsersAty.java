/*
 * Shows the members of one chat. The chat id comes in with the launch intent and is kept across
 * recreation through the saved state. It is handed to the activity-scoped UsersViewModel before a
 * UsersFgmt is placed in the frame. Callers should build the launch intent with enterIntent, so
 * the id sits under the key that onCreate reads.
 */
package so.ttq.apps.teaching.ui.atys;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.UsersFgmt;
import so.ttq.apps.teaching.viewmoleds.UsersViewModel;

public class GroupUsersAty extends AppAty {
    static final String KEY_CHAT_ID = "GroupUserAty.Key:ChatId";

    private long mChatId;
    private UsersViewModel viewModel;

    public static Intent enterIntent(Context context, long mChatId) {
        Intent intent = new Intent(context, GroupUsersAty.class);
        Bundle bundle = new Bundle();
        setArgsToBundle(bundle, mChatId);
        intent.putExtras(bundle);
        return intent;
    }

    private static void setArgsToBundle(Bundle outState, long chatId) {
        outState.putLong(KEY_CHAT_ID, chatId);
    }

    private void getArgsFromBundle(Bundle bundle) {
        // Bundle.getLong yields 0 when the key is absent, so a launch without the id sets chat 0.
        mChatId = bundle.getLong(KEY_CHAT_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        setArgsToBundle(outState, mChatId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a recreated screen keeps the id it last saved.
        if (savedInstanceState != null) {
            getArgsFromBundle(savedInstanceState);
        } else {
            getArgsFromBundle(getIntent().getExtras());
        }
        viewModel = ViewModelProviders.of(this).get(UsersViewModel.class);
        viewModel.setChatId(mChatId);
        setContentView(R.layout.app_aty_group_users);
        initActionBar();
        initHomeButton(this);
        getTitleTextView().setText(R.string.app_group_users_title);
        // A new UsersFgmt replaces the frame's content on every creation, recreation included.
        getSupportFragmentManager().beginTransaction().replace(R.id.app_frame, new UsersFgmt())
                .commit();
    }
}
