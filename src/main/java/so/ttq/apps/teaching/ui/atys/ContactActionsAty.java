/*
 * Shows one contact in three swipeable pages (profile, chat and service log), with a tab strip
 * bound to a ViewPager. enterIntent packs six extras; onCreate reads them from the intent,
 * overrides them from saved state when present, and closes at once if no member id is known. The
 * ids are pushed into three activity-scoped view models before the pages are built. Whenever a
 * ChatingFgmt attaches it is remembered, and touch and key events are offered to it before normal
 * activity handling.
 */
package so.ttq.apps.teaching.ui.atys;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempAppBadger;
import so.ttq.apps.teaching.ui.adapters.ContactActionsPagerAdapter;
import so.ttq.apps.teaching.ui.fgmts.ChatingFgmt;
import so.ttq.apps.teaching.ui.fgmts.PatientProFileFgmt;
import so.ttq.apps.teaching.ui.fgmts.ServiceLogFgmt;
import so.ttq.apps.teaching.ui.fgmts.Tabs1Fgmt;
import so.ttq.apps.teaching.viewmoleds.ChatingViewModel;
import so.ttq.apps.teaching.viewmoleds.PatientProfileViewModel;
import so.ttq.apps.teaching.viewmoleds.ServiceLogsViewModel;

/**
 * By MemberId contact actions page
 */
public class ContactActionsAty extends AppMediaAty {

    /***
     * ACTION
     */
    public static final String ACTION_CONTACT_ACTIONS = "so.ttq.apps.teaching.ACTION_CONTACT_ACTIONS";

    /**
     * 扩展的字段ByMemberId
     */
    static final String KEY_BY_MEMBER_ID = "ContactActions.Key:byMemberId";
    /**
     * Keys used both as intent extras and, apart from the page index, as saved-state keys.
     */
    static final String KEY_CHAT_ID = "ContactActions.Key:ChatId";
    static final String KEY_PATIENT_ID = "ContactActions.Key:PatientId";
    static final String KEY_NICK_NAME = "ContactActions.Key:NickName";
    static final String KEY_ICON_URL = "ContactActions.Key:IconUrl";
    static final String KEY_INIT_CRRENT_PAGER_INDEX = "ContactActions.Key:InitCrrentPagerIndex";


    /**
     * 创建查看联系人内容的Intent
     *
     * @param byMemberId             long
     * @param chatId                 long
     * @param patientId              long
     * @param nickName               nickName
     * @param iconUrl                iconUrl
     * @param initCrrentPagerIndex   initCrrentPagerIndex
     * @return Intent
     */
    public static Intent enterIntent(long byMemberId, long chatId, long patientId, String nickName, String iconUrl, int initCrrentPagerIndex) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CONTACT_ACTIONS);
        // An implicit intent passed to startActivity must match a filter with CATEGORY_DEFAULT, so
        // the category is added explicitly.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent be started from a non-activity context, such as a notification
        // or service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(KEY_BY_MEMBER_ID, byMemberId);
        intent.putExtra(KEY_CHAT_ID, chatId);
        intent.putExtra(KEY_PATIENT_ID, patientId);
        intent.putExtra(KEY_NICK_NAME, nickName);
        intent.putExtra(KEY_ICON_URL, iconUrl);
        intent.putExtra(KEY_INIT_CRRENT_PAGER_INDEX, initCrrentPagerIndex);

        return intent;
    }

    /**
     * 保存的被查看的用户ID
     */
    private long byMemberId;

    /**
     * 保存的聊天会话对应ID
     */
    private long chatId;

    /**
     * Holds -1 when the extra is missing, the default read in onCreate.
     */
    private long patientId;

    private String nickName;

    private String iconUrl;

    private int initCrrentPagerIndex;

    private PatientProfileViewModel patientProfileViewMolde;

    private ServiceLogsViewModel serviceLogsViewMolde;

    private ChatingViewModel chatingViewMolde;

    private ViewPager pagers;

    private Tabs1Fgmt tabs;

    private ContactActionsPagerAdapter contactActionsAdapter;

    private ChatingFgmt chatingFgmt;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Called for every attached fragment, including those the pager adapter creates; only a
        // ChatingFgmt is kept for event forwarding.
        if(fragment instanceof ChatingFgmt){
            chatingFgmt = (ChatingFgmt) fragment;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The page index is not written here.
        outState.putLong(KEY_BY_MEMBER_ID, byMemberId);
        outState.putLong(KEY_CHAT_ID, chatId);
        outState.putLong(KEY_PATIENT_ID, patientId);
        outState.putString(KEY_NICK_NAME, nickName);
        outState.putString(KEY_ICON_URL, iconUrl);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent extras are read first so that saved state, when present, overrides them.
        Intent intent = getIntent();
        if (intent != null) {
            byMemberId = intent.getLongExtra(KEY_BY_MEMBER_ID, -1);
            chatId = intent.getLongExtra(KEY_CHAT_ID, -1);
            patientId = intent.getLongExtra(KEY_PATIENT_ID, -1);
            nickName = intent.getStringExtra(KEY_NICK_NAME);
            iconUrl = intent.getStringExtra(KEY_ICON_URL);
            initCrrentPagerIndex = intent.getIntExtra(KEY_INIT_CRRENT_PAGER_INDEX, 0);
        }

        if (savedInstanceState != null) {

            byMemberId = savedInstanceState.getLong(KEY_BY_MEMBER_ID, -1);
            chatId = savedInstanceState.getLong(KEY_CHAT_ID, -1);
            patientId = savedInstanceState.getLong(KEY_PATIENT_ID, -1);
            nickName = savedInstanceState.getString(KEY_NICK_NAME, "");
            iconUrl = savedInstanceState.getString(KEY_ICON_URL, "");
            initCrrentPagerIndex = savedInstanceState.getInt(KEY_INIT_CRRENT_PAGER_INDEX, 0);
        }

        // -1 is the sentinel for a missing member id: an intent without KEY_BY_MEMBER_ID gives -1,
        // and the activity finishes before any view model or view setup.
        if (-1 == byMemberId) {

            finish();
            return;
        }

        // All three view models are keyed by the same member id; the chat one also receives the
        // chat session id.
        serviceLogsViewMolde = ViewModelProviders.of(this).get(ServiceLogsViewModel.class);
        serviceLogsViewMolde.setByMemberId(byMemberId);

        patientProfileViewMolde = ViewModelProviders.of(this).get(PatientProfileViewModel.class);
        patientProfileViewMolde.setByMemberId(byMemberId);
        patientProfileViewMolde.setNickname(nickName);
        patientProfileViewMolde.setIconUrl(iconUrl);
        patientProfileViewMolde.setPatientId(patientId);

        chatingViewMolde = ViewModelProviders.of(this).get(ChatingViewModel.class);
        chatingViewMolde.setByMemberId(byMemberId);
        chatingViewMolde.setChatSessionId(chatId);


        setContentView(R.layout.app_aty_contact_actions);

        initActionBar();

        initHomeButton(this);

        getTitleTextView().setText(nickName);

        pagers = V.find(this, R.id.app_contactactions_pagers);

        // Page order fixes the index meaning: 0 is the profile, 1 the chat and 2 the service log,
        // so an initCrrentPagerIndex of 1 opens the chat.
        contactActionsAdapter = new ContactActionsPagerAdapter(getSupportFragmentManager(),
                new Class[]{PatientProFileFgmt.class, ChatingFgmt.class, ServiceLogFgmt.class});

        tabs = (Tabs1Fgmt) getSupportFragmentManager()
                .findFragmentById(R.id.app_contactactions_tabs);

        // The limit equals the page count (3), so every page is kept alive once created and the
        // chat fragment stays attached while the user swipes.
        pagers.setOffscreenPageLimit(contactActionsAdapter.getCount());

        pagers.setAdapter(contactActionsAdapter);

        // Titles are bound by position, so the string array must follow the adapter's class order.
        tabs.bindTitles(getResources().getStringArray(R.array.app_contactactions_titles));

        tabs.bindViewPager(pagers);

        // Applied only after the adapter and tabs are bound, so the tab strip reflects the initial
        // page.
        pagers.setCurrentItem(initCrrentPagerIndex);

        TempAppBadger.clear(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Remains null until a ChatingFgmt attaches; if the fragment consumes the event, the
        // activity's own dispatch is skipped.
        if(null != chatingFgmt){

            if (chatingFgmt.dispatchTouchEvent(ev)) {

                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same pattern as touch dispatch: the chat fragment may claim the key before the default
        // handling, such as back.
        if(null != chatingFgmt){

            if (chatingFgmt.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
