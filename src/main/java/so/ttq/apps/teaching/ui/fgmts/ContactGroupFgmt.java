/*
 * Shows a swipe-refreshable list of patient groups and opens a chat with a group member when that
 * member's chat or group-chat action is tapped. onCreateContentView builds the list and its
 * listeners. onViewCreated takes the activity-scoped ContactGroupViewModel and observes refresh
 * results. afterContent fills the adapter from the view model's initial value. There is no paging,
 * so the list changes only on that first fill and on refresh. Chats open as in the flat contact
 * tabs: an existing chat id of the wanted type is reused, otherwise one is created behind a
 * progress dialog.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.kits.V;
import cn.talnelor.android.widget.recyclerview.ItemSplitLine;

import com.belbefen.apps.global.dlgs.ProgressBarDlg;

import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetPatient;
import so.ttq.apps.teaching.apis.net.results.NetPatientGroup;
import so.ttq.apps.teaching.apis.net.results.NetResultCreateChat;
import so.ttq.apps.teaching.ui.adapters.ContactGroupAdapter;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.holders.ContactGroupViewHolder;
import so.ttq.apps.teaching.viewmoleds.ContactGroupViewModel;

public class ContactGroupFgmt extends AppInitializeFgmt {
    private static final String TAG_ADAPTER_GROUP_CONTACT = "ttq.Tags:GroupContact";
    /**
     * Used both to show the progress dialog and to look it up for dismissal.
     */
    private static final String TAG_DLG_CREATE_CHAT = "ContactGroupFgmt.Dlg.Tag;CreateChat";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ContactGroupAdapter contactGroupAdapter;
    private ContactGroupViewModel viewModel;

    @Override
    protected InitalizeResultChecker getInitalizeResultChecher() {
        return new InitalizeResultChecker.WrapInitalizeResultChecker(
                new InitalizeResultChecker.NetInitalizeResultChecker(getContext()),
                new InitalizeResultChecker.ListInitalizeResultChecker(getContext())
        );
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.app_fgmt_groupcontact, null);
        refreshLayout = V.find(view, R.id.app_groupcontact_refresh);
        recyclerView = V.find(view, R.id.app_groupcontact_list);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        contactGroupAdapter = new ContactGroupAdapter(TAG_ADAPTER_GROUP_CONTACT);
        // 设置recycleView的界面
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSplitLine().setDrawable(new ColorDrawable(getResources().getColor(R.color.global_split_line))).setStrokeWidthPx(1));
        recyclerView.setAdapter(contactGroupAdapter);
        // An event carries the group's adapter position in position and the member's index inside
        // that group as an args extra. Example: position 3 with index 0 picks the first member of
        // the fourth group. Events with null args, or without the extra (read as -1), are dropped.
        // No tag check is made here.
        contactGroupAdapter.addOnItemEventListener((tag, action, position, args)->{
            if (args == null) {
               return;
            }
            // 组内成员的位置
            int gp = args.getIntExtra(ContactGroupViewHolder.KEY_GROUP_POSITION, -1);
            if (gp >= 0){
                NetPatientGroup group = contactGroupAdapter.castGetItem(position);
                NetPatient patient = group.member_list.get(gp);
                switch (action){
                    case ContactGroupViewHolder.EVENT_CODE_CHAT_CLICK:
                        // Type 1 is requested for a chat click and type 2 for a group-chat click.
                        enterChat(patient, 1);
                        break;
                    case ContactGroupViewHolder.EVENT_CODE_GROUP_CHAT_CLICK:
                        enterChat(patient, 2);
                        break;
                }
            }
        });
        // The refresh result arrives through the getRefreshResult observer set up in
        // onViewCreated.
        refreshLayout.setOnRefreshListener(()->{
            viewModel.doRefresh();
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so any fragment of the same activity asking for
        // ContactGroupViewModel gets this instance, and it outlives this fragment's view.
        viewModel = ViewModelProviders.of(getActivity()).get(ContactGroupViewModel.class);
        setInitalizeViewModel(viewModel);
        viewModel.getRefreshResult().observe(getViewLifecycleOwner(), data->{
            // Any refresh that succeeds replaces the groups, an empty one too. A failed (null) one
            // leaves the list unchanged. Either way the refresh indicator stops.
            if (data != null){
                contactGroupAdapter.reset(data);
            }
            refreshLayout.setRefreshing(false);
        });
    }


    @Override
    protected void afterContent() {
        super.afterContent();
        // Raw cast of the initial value to a list of groups; the adapter is filled once here and
        // afterwards only by refresh.
        List<NetPatientGroup> rs = (List) viewModel.getInitalize().getValue();
        contactGroupAdapter.reset(rs);
    }

    /**
     * Opens the first chat whose type matches. If the patient has no chats, or none of that type,
     * a new chat is created instead.
     */
    private void enterChat(NetPatient patient, int type){
        if (patient.im_chat_id == null || patient.im_chat_id.size() == 0){
            createChatAndShowChat(patient, type);
            return;
        }
        for (NetPatient.ChatInfo chatInfo:patient.im_chat_id){
            if (chatInfo.type == type){
                showChat(patient, chatInfo.im_chat_id);
                return;
            }
        }
        createChatAndShowChat(patient, type);
    }

    /**
     * Shows the blocking dialog and attaches a one-shot observer that closes it and opens the chat
     * for a non-null result. The observer then removes itself, and only after that is the request
     * started.
     */
    private void createChatAndShowChat(NetPatient patient, int type){
        showCreateChatWaitDlg();
        LiveData<NetResultCreateChat> createChat = viewModel.getCreateChat();
        createChat.observe(this, new Observer<NetResultCreateChat>() {
            @Override
            public void onChanged(@Nullable NetResultCreateChat netResultCreateChat) {
                dismissCreateChatWaitDlg();
                if (netResultCreateChat != null){
                    showChat(patient, netResultCreateChat.im_chat_id);
                }
                createChat.removeObserver(this);
            }
        });
        viewModel.doCreateChat(patient.patient_id, type);
    }

    private void showCreateChatWaitDlg(){
        ProgressBarDlg dlg = ProgressBarDlg.newInstance();
        // Not cancelable, so the dialog stays until the create-chat result closes it.
        dlg.setCancelable(false);
        dlg.show(getChildFragmentManager(), TAG_DLG_CREATE_CHAT);
    }

    private void dismissCreateChatWaitDlg(){
        // Nothing happens if the dialog is no longer there.
        ProgressBarDlg dlg = (ProgressBarDlg) getChildFragmentManager().findFragmentByTag(TAG_DLG_CREATE_CHAT);
        if (dlg != null){
            dlg.dismiss();
        }
    }

    /**
     * The last argument passed is always 1, regardless of the chat type that was opened.
     */
    private void showChat(NetPatient patient, long chatId){
        startActivity(ContactActionsAty.enterIntent(patient.member_id,
                chatId,
                patient.patient_id,
                patient.nickname,
                patient.avatar, 1));
    }
}
