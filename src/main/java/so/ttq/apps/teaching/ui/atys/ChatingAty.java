/*
 * Shows a chat with one other member, reached through an implicit intent built by enterIntent.
 * Member id, chat id, patient id and nickname travel under the same four keys in both the launch
 * extras and the saved state, so one reader restores them on either path. onCreate pushes the
 * member and chat ids into an activity-scoped ChatingViewModel before inflating the layout, then
 * shows the nickname as the title. The single menu item opens the group member list for the same
 * chat id.
 */
package so.ttq.apps.teaching.ui.atys;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.ChatingFgmt;
import so.ttq.apps.teaching.viewmoleds.ChatingViewModel;

/**
 * 与某用户聊天
 */
public class ChatingAty extends AppMediaAty {


    /***
     * 正在聊天
     */
    public static final String ACTION_CHATING = "so.ttq.apps.teaching.action_chating";


    /**
     * 扩展的字段ByMemberId
     */
    static final String KEY_MEMBER_ID = "ChatingAty.Key:BeMemberId";
    /**
     * Package-private keys shared by the launch extras and onSaveInstanceState, so
     * getArgsFromBundle can read either bundle.
     */
    static final String KEY_CHAT_ID = "ChatingAty.Key:BeChatId";
    static final String KEY_PATIENT_ID = "ChatingAty.Key:patientId";
    static final String KEY_NICK_NAME = "ChatingAty.Key:nickName";


    /**
     * 创建进入聊天的Intent
     *
     * @param beMemberId long
     * @param chatId     long
     * @param patientId  long
     * @param nickName   nickName
     * @return Intent
     */
    public static Intent enterIntent(long beMemberId, long chatId, long patientId, String nickName) {

        // Only the action is set, so the intent is implicit and resolves to whichever activity
        // declares this action.
        Intent intent = new Intent(ACTION_CHATING);
        Bundle bundle = new Bundle();

        setArgsToBundle(bundle, beMemberId, chatId, patientId, nickName);

        intent.putExtras(bundle);

        return intent;
    }

    /**
     * The only writer of the four keys; both enterIntent and onSaveInstanceState use it, which
     * keeps both bundle layouts identical.
     */
    private static void setArgsToBundle(Bundle bundle, long beMemberId, long chatId, long patientId, String nickName) {

        bundle.putLong(KEY_MEMBER_ID, beMemberId);
        bundle.putLong(KEY_CHAT_ID, chatId);
        bundle.putLong(KEY_PATIENT_ID, patientId);
        bundle.putString(KEY_NICK_NAME, nickName);
    }

    /**
     * The bundle must be non-null; a missing key yields 0 for the longs and null for the nickname.
     */
    private void getArgsFromBundle(Bundle savedInstanceState) {

        beMemberId = savedInstanceState.getLong(KEY_MEMBER_ID);
        chatId = savedInstanceState.getLong(KEY_CHAT_ID);
        patientId = savedInstanceState.getLong(KEY_PATIENT_ID);
        nickName = savedInstanceState.getString(KEY_NICK_NAME);
    }

    /**
     * 保存的被查看的用户ID,对方
     */
    private long beMemberId;

    /**
     * 保存的聊天会话对应ID，对方
     */
    private long chatId;

    /**
     * 保存的被查看的患者ID
     */
    private long patientId;

    /**
     * nickName
     */
    private String nickName;

    /**
     * Fragment declared in the layout, found by id once setContentView has inflated it.
     */
    private ChatingFgmt currentFgmt;

    /**
     * Activity-scoped, so the same instance is returned after a configuration change; the ids are
     * set again on every onCreate.
     */
    private ChatingViewModel chatingViewMolde;

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Stores the current values under the launch keys so a recreated activity takes the
        // saved-state branch in onCreate.
        setArgsToBundle(outState, beMemberId, chatId, patientId, nickName);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the saved bundle takes priority; otherwise the values come from the launch
        // extras.
        if (savedInstanceState != null) {

            getArgsFromBundle(savedInstanceState);
        } else {

            getArgsFromBundle(getIntent().getExtras());
        }

        chatingViewMolde = ViewModelProviders.of(this).get(ChatingViewModel.class);
        chatingViewMolde.setByMemberId(beMemberId);
        chatingViewMolde.setChatSessionId(chatId);

        setContentView(R.layout.app_aty_chating);

        initActionBar();

        initHomeButton(this);


        getTitleTextView().setText(nickName);

        // Must come after setContentView, since the fragment exists only once the layout has been
        // inflated.
        currentFgmt = (ChatingFgmt) getSupportFragmentManager()
                .findFragmentById(R.id.app_fgmt_chating);
    }


    private MenuItem menuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_chating1, menu);
        // The found item is kept in a field after inflation.
        menuItem = menu.findItem(R.id.app_menu_1);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();

        switch (id) {

            // The one handled item; any other id falls through to the superclass.
            case R.id.app_menu_1:
                disposeEnterMemberList();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void disposeEnterMemberList() {

        // The chat id, not the member id, identifies which group's members to list.
        Intent intent = GroupUsersAty.enterIntent(this, chatId);

        startActivity(intent);
    }
}
