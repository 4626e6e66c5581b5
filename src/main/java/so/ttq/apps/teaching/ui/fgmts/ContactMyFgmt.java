/*
 * Shows a swipe-refreshable, paged list of the user's own patients and opens a chat from a row's
 * chat or group-chat action. It follows the same flow as the all-contacts tab. The activity-scoped
 * ContactMyViewModel serves the initial list, refresh and load-more through LiveData, and the
 * observers turn each result into adapter resets, appends and load-more states. One difference is
 * that load-more is switched on as soon as the list is built, not after the initial fill. Chats
 * are reused by type or created behind a progress dialog.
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
import so.ttq.apps.teaching.apis.net.results.NetResultCreateChat;
import so.ttq.apps.teaching.ui.adapters.ContactLoadAdapter;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.holders.ContactViewHolder;
import so.ttq.apps.teaching.viewmoleds.ContactMyViewModel;

public class ContactMyFgmt extends AppInitializeFgmt {

    private static final String TAG_ADAPTER_MY_CONTACT = "ttq.Tags:MyContact";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ContactLoadAdapter myContactAdapter;
    private ContactMyViewModel viewMolde;

    /**
     * Shared by showCreateChatWaitDlg and dismissCreateChatWaitDlg to find the same dialog.
     */
    private static final String TAG_DLG_CREATE_CHAT = "ContactMyFgmt.Tag.Dlg:CreateChat";

    @Override
    protected InitalizeResultChecker getInitalizeResultChecher() {
        return new InitalizeResultChecker.WrapInitalizeResultChecker(
                new InitalizeResultChecker.NetInitalizeResultChecker(getContext()),
                new InitalizeResultChecker.ListInitalizeResultChecker(getContext())
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity scope: other fragments of the same activity asking for ContactMyViewModel
        // receive this instance.
        viewMolde = ViewModelProviders.of(getActivity()).get(ContactMyViewModel.class);
        setInitalizeViewModel(viewMolde);
        viewMolde.getLoadMore().observe(getViewLifecycleOwner(), new Observer<List<NetPatient>>(){

            @Override
            public void onChanged(@Nullable List<NetPatient> data) {
                // Null marks the load as failed and an empty list marks the end of data. Otherwise
                // the rows are appended and the state is set to complete, so later scrolling can
                // ask for more.
                if (data == null){
                    myContactAdapter.setLoadMoreResultError();
                }else if (data.size() == 0){
                    myContactAdapter.setLoadMoreResultEmpty();
                }else{
                    myContactAdapter.appends(data);
                    myContactAdapter.setLoadMoreResultComplete();
                }
            }
        });

        viewMolde.getRefresh().observe(getViewLifecycleOwner(), new Observer<List<NetPatient>>(){

            @Override
            public void onChanged(@Nullable List<NetPatient> data) {
                // Only a non-null refresh replaces the list and sets load-more back to complete.
                // Either way the refresh indicator stops.
                if (data != null){
                    myContactAdapter.reset(data);
                    myContactAdapter.setLoadMoreResultComplete();
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.app_fgmt_mycontact, null);
        refreshLayout = V.find(view, R.id.app_mycontact_refresh);
        recyclerView = V.find(view, R.id.app_mycontact_list);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        myContactAdapter = new ContactLoadAdapter(TAG_ADAPTER_MY_CONTACT);
        // 设置recycleView的界面
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSplitLine().setDrawable(new ColorDrawable(getResources().getColor(R.color.global_split_line))).setStrokeWidthPx(1));
        recyclerView.setAdapter(myContactAdapter);
        // Paging is enabled here, before afterContent has put the initial rows in.
        myContactAdapter.activateLoadMore();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动状态变化时，如果有侧滑展开的条目，关闭所有的侧滑条目
                if (myContactAdapter.getSwipeItemManager().getOpenItems().size() > 0) {
                    myContactAdapter.getSwipeItemManager().closeAllItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Only events tagged with this adapter's tag are handled. A chat click maps to type 1, a
        // group-chat click to type 2, and other actions are ignored.
        myContactAdapter.addOnItemEventListener((tag, action, position, args)->{
            // 点击进入会话
            if (TAG_ADAPTER_MY_CONTACT.equals(tag)){
                // 点击不同的action所带来的不同的进入
                switch (action){
                    case ContactViewHolder.EVENT_CODE_CHAT_CLICK:
                        enterChat(myContactAdapter.castGetItem(position), 1);
                        break;
                    case ContactViewHolder.EVENT_CODE_GROUP_CHAT_CLICK:
                        enterChat(myContactAdapter.castGetItem(position), 2);
                        break;
                }
            }
        });
        // Load-more answers return through the getLoadMore observer.
        myContactAdapter.setOnLoadMoreListener(()->{
            viewMolde.doLoadMore();
        });
        refreshLayout.setOnRefreshListener(()->{
            viewMolde.doRefresh();
        });
        return view;
    }

    /**
     * Reuses the first chat of the requested type. Example: a patient with only a type 2 chat
     * tapped for a plain chat (type 1) gets a new chat created.
     */
    private void enterChat(NetPatient patient, int type){
        if (patient.im_chat_id == null || patient.im_chat_id.size() == 0){
            // 这个里面没有关于chat的信息，创建chat之后才能进入
            createChatAndShowChat(patient, type);
            return;
        }
        for (NetPatient.ChatInfo chatInfo:patient.im_chat_id){
            if (chatInfo.type == type){
                showChat(patient, chatInfo.im_chat_id);
                return;
            }
        }
        // 没有跟进当前查询的信息，创建chat
        createChatAndShowChat(patient, type);
    }

    /**
     * Opens a blocking dialog and registers a fragment-owned observer that closes it, opens the
     * chat when the result is non-null, and removes itself after one callback. The request is
     * started only after that.
     */
    private void createChatAndShowChat(NetPatient patient, int type){
        showCreateChatWaitDlg();
        LiveData<NetResultCreateChat> createChat = viewMolde.getCreateChat();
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
        viewMolde.doCreateChat(patient.patient_id, type);
    }

    private void showCreateChatWaitDlg(){
        ProgressBarDlg dlg = ProgressBarDlg.newInstance();
        // Not cancelable, so the dialog can only be closed by the create-chat result.
        dlg.setCancelable(false);
        dlg.show(getChildFragmentManager(), TAG_DLG_CREATE_CHAT);
    }

    private void dismissCreateChatWaitDlg(){
        ProgressBarDlg dlg = (ProgressBarDlg) getChildFragmentManager().findFragmentByTag(TAG_DLG_CREATE_CHAT);
        if (dlg != null){
            dlg.dismiss();
        }
    }

    /**
     * Always passes 1 as the last argument, whatever the chat type.
     */
    private void showChat(NetPatient patient, long chatId){
        startActivity(ContactActionsAty.enterIntent(patient.member_id,
                chatId,
                patient.patient_id,
                patient.nickname,
                patient.avatar, 1));
    }

    @Override
    protected void afterContent() {
        super.afterContent();
        // Raw cast of the initial value to a list of patients, which replaces the adapter's
        // contents.
        List<NetPatient> mycontacts = (List) viewMolde.getInitalize().getValue();
        myContactAdapter.reset(mycontacts);
    }
}
