/*
 * Shows a group member's details in two tabbed pages, profile and service log, reusing the
 * contact-actions layout and pager adapter. Member id, patient id, nickname and icon URL travel
 * under one key set in both launch extras and saved state. onCreate restores them, configures two
 * activity-scoped view models, then binds the adapter and tabs to the ViewPager.
 */
package so.ttq.apps.teaching.ui.atys;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.adapters.ContactActionsPagerAdapter;
import so.ttq.apps.teaching.ui.fgmts.PatientProFileFgmt;
import so.ttq.apps.teaching.ui.fgmts.ServiceLogFgmt;
import so.ttq.apps.teaching.ui.fgmts.Tabs1Fgmt;
import so.ttq.apps.teaching.viewmoleds.PatientProfileViewModel;
import so.ttq.apps.teaching.viewmoleds.ServiceLogsViewModel;

/**
 * 群成员详情
 */
public class GroupUserDetailAty extends AppAty {


    /***
     * ACTION_ENTER
     */
    static final String ACTION_ENTER = "so.ttq.apps.teaching.aciton_groupuserdetail";


    /**
     * 扩展的字段ByMemberId
     */
    static final String KEY_MEMBER_ID = "GroupUserDetailAty.Key:MemberId";
    /**
     * Keys shared by the intent extras and onSaveInstanceState.
     */
    static final String KEY_PID = "GroupUserDetailAty.Key:Pid";
    static final String KEY_NICKNAME = "GroupUserDetailAty.Key:NickName";
    static final String KEY_ICON_URL = "GroupUserDetailAty.Key:IconUrl";


    /**
     * 创建查看群成员详情的Intent
     *
     * @param beMemberId long
     * @param patientId  long
     * @param nickName   nickName
     * @param iconUrl    iconUrl
     * @return Intent
     */
    public static Intent enterIntent(long beMemberId, long patientId, String nickName, String iconUrl) {

        // Implicit intent carrying only the action and the four values.
        Intent intent = new Intent(ACTION_ENTER);
        Bundle bundle = new Bundle();

        setArgsToBundle(bundle, beMemberId, patientId, nickName, iconUrl);

        intent.putExtras(bundle);

        return intent;
    }

    /**
     * The single writer of the four keys, used for both the launch bundle and saved state.
     */
    public static void setArgsToBundle(Bundle bundle, long beMemberId, long patientId, String nickname, String iconUrl) {

        bundle.putLong(KEY_MEMBER_ID, beMemberId);
        bundle.putLong(KEY_PID, patientId);
        bundle.putString(KEY_NICKNAME, nickname);
        bundle.putString(KEY_ICON_URL, iconUrl);
    }

    /**
     * The bundle must be non-null; missing longs read as 0 and missing strings as null.
     */
    private void getArgsFromBundle(Bundle savedInstanceState) {

        beMemberId = savedInstanceState.getLong(KEY_MEMBER_ID);
        nickName = savedInstanceState.getString(KEY_NICKNAME);
        iconUrl = savedInstanceState.getString(KEY_ICON_URL);
        patientId = savedInstanceState.getLong(KEY_PID);
    }

    /**
     * 保存的被查看的用户ID,对方
     */
    private long beMemberId;

    /**
     * 保存的被查看的患者ID
     */
    private long patientId;

    /**
     * nickName
     */
    private String nickName;

    private String iconUrl;


    private PatientProfileViewModel patientProfileViewMolde;

    private ServiceLogsViewModel serviceLogsViewMolde;

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        setArgsToBundle(outState, beMemberId, patientId, nickName, iconUrl);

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

        // The saved bundle wins on recreation; otherwise the launch extras are read.
        if (savedInstanceState != null) {

            getArgsFromBundle(savedInstanceState);
        } else {

            getArgsFromBundle(getIntent().getExtras());
        }

        // Both view models get the same member id; only the profile one also takes nickname, icon
        // and patient id.
        serviceLogsViewMolde = ViewModelProviders.of(this).get(ServiceLogsViewModel.class);
        serviceLogsViewMolde.setByMemberId(beMemberId);

        patientProfileViewMolde = ViewModelProviders.of(this).get(PatientProfileViewModel.class);
        patientProfileViewMolde.setByMemberId(beMemberId);
        patientProfileViewMolde.setNickname(nickName);
        patientProfileViewMolde.setIconUrl(iconUrl);
        patientProfileViewMolde.setPatientId(patientId);

        // Reuses ContactActionsAty's layout, so the pager and tabs are found under the same ids.
        setContentView(R.layout.app_aty_contact_actions);

        initActionBar();

        initHomeButton(this);

        getTitleTextView().setText(nickName);

        pagers = V.find(this, R.id.app_contactactions_pagers);

        // Two pages only: 0 is the profile and 1 the service log, with no chat page, so no touch
        // or key forwarding is needed.
        contactActionsAdapter = new ContactActionsPagerAdapter(getSupportFragmentManager(),
                new Class[]{PatientProFileFgmt.class, ServiceLogFgmt.class});

        tabs = (Tabs1Fgmt) getSupportFragmentManager()
                .findFragmentById(R.id.app_contactactions_tabs);

        // The limit equals the page count (2), so both pages stay alive.
        pagers.setOffscreenPageLimit(contactActionsAdapter.getCount());

        pagers.setAdapter(contactActionsAdapter);

        // Uses a separate two-entry title array that matches this adapter's order.
        tabs.bindTitles(getResources().getStringArray(R.array.app_contactactions2_titles));

        // No current item is set, so the pager opens on page 0, the profile.
        tabs.bindViewPager(pagers);
    }

    private ViewPager pagers;

    private Tabs1Fgmt tabs;

    private ContactActionsPagerAdapter contactActionsAdapter;
}
