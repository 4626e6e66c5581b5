/*
 * Shows patient search results from an activity-scoped SearchPatientViewModel and lets the user
 * open a chat with any result. The view model's keyword, search-result and load-more LiveData are
 * observed in onViewCreated. A new result replaces the adapter's list and switches the initialize
 * layout between error, empty and content, while load-more pages are appended. Scrolling to the
 * end asks the view model for the next page. Tapping a chat action opens the patient's existing
 * chat of that type, or first creates one behind a progress dialog.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.kits.V;
import cn.talnelor.android.widget.recyclerview.ItemSplitLine;

import com.belbefen.apps.global.dlgs.ProgressBarDlg;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetPatient;
import so.ttq.apps.teaching.apis.net.results.NetResultCreateChat;
import so.ttq.apps.teaching.ui.adapters.ContactLoadAdapter;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.holders.ContactViewHolder;
import so.ttq.apps.teaching.viewmoleds.SearchPatientViewModel;

/**
 * 搜索患者页
 */
public class SearchPatientFgmt extends AppInitializeFgmt {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;

    private ContactLoadAdapter mPatientAdapter;

    private SearchPatientViewModel mSearchPatientViewModel;

    /**
     * Holds the last keyword from the view model; load-more results are ignored until a keyword
     * has arrived.
     */
    private String mKeyWord = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts in the empty state, so no list shows before the first search.
        getInitializeLayout().showEmpty();
        // Activity-scoped, so other fragments of the activity get the same keyword and results.
        mSearchPatientViewModel = ViewModelProviders.of(getActivity()).get(SearchPatientViewModel.class);
        mSearchPatientViewModel.getKeyword().observe(this, keyword -> {
            mKeyWord = keyword;
        });
        mSearchPatientViewModel.getSearchResult().observe(this, netPatients -> {
            // null means the request failed and an empty list means no match. Otherwise the list
            // replaces the adapter's contents and its paging starts over.
            if (netPatients == null) {
//                show Initialize net error
                getInitializeLayout().showNetError();
            } else if (netPatients.size() == 0) {
//                show Initialize result empty
                getInitializeLayout().showEmpty();
            } else {
//                show patient list and set result to adapter
                getInitializeLayout().showContent();
                mPatientAdapter.reset(netPatients);
                mPatientAdapter.setLoadMoreResultComplete();
            }
        });
        mSearchPatientViewModel.getLoadMore().observe(this, netPatient -> {
            // Without a keyword there is no search to page through.
            if (mKeyWord == null)
                return;
            // A null page marks a failed load and an empty list marks the end of the results; the
            // adapter's load-more state is set to match.
            if (netPatient == null) {
                mPatientAdapter.setLoadMoreResultError();
            } else if (netPatient.size() == 0) {
                mPatientAdapter.setLoadMoreResultEmpty();
            } else {
                mPatientAdapter.appends(netPatient);
                mPatientAdapter.setLoadMoreResultComplete();
            }
        });
    }

    @Override
    protected InitalizeResultChecker getInitalizeResultChecher() {
        // Supplies no checker; this fragment sets its error, empty and content states itself in
        // the search-result observer.
        return null;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.app_fgmt_search_patient, null);
        mRecyclerView = V.find(view, R.id.app_search_patient_list);
        layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        // Created without data; the first non-empty search result fills it through reset.
        mPatientAdapter = new ContactLoadAdapter(null);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds a one-pixel split line drawn in the global split-line color.
        mRecyclerView.addItemDecoration(
                new ItemSplitLine().setDrawable(new ColorDrawable(getResources().getColor(R.color.global_split_line))).setStrokeWidthPx(1));

        mRecyclerView.setAdapter(mPatientAdapter);

        mPatientAdapter.activateLoadMore();
        // Only requests the next page; the result comes back through the getLoadMore observer.
        mPatientAdapter.setOnLoadMoreListener(() -> {
            mSearchPatientViewModel.doLoadMore();
        });

        // item event 1 opens chat type 2, item event 2 opens chat type 1
        mPatientAdapter.addOnItemEventListener((sender, eventType, position, intent) -> {
            switch (eventType) {
                case ContactViewHolder.EVENT_CODE_GROUP_CHAT_CLICK:
                    NetPatient item = mPatientAdapter.castGetItem(position);
                    enterChat(item, 2);
                    break;
                case ContactViewHolder.EVENT_CODE_CHAT_CLICK:
                    item = mPatientAdapter.castGetItem(position);
                    enterChat(item, 1);
                    break;
            }
        });
        return view;
    }

    private void enterChat(NetPatient item, int chatType) {
        // A missing or empty chat list means no chat exists yet, so one is created.
        if (item.im_chat_id == null || item.im_chat_id.size() == 0) {
            createChatAndShowChat(item, chatType);
        } else {
            // The first entry whose type equals chatType is opened. For a list holding only type 1
            // and a chatType of 2, the loop finds nothing and a chat is created.
            for (NetPatient.ChatInfo chatInfo : item.im_chat_id) {
                if (chatInfo.type == chatType) {
                    showChat(item, chatInfo.im_chat_id);
                    return;
                }
            }
            createChatAndShowChat(item, chatType);
        }
    }

    private void createChatAndShowChat(NetPatient item, int chatType) {
        showCreateChatWaitDlg();
        LiveData<NetResultCreateChat> liveData = mSearchPatientViewModel.getCreateChat();
        // An anonymous Observer rather than a lambda, so it can remove itself through this after
        // the first delivery and not reopen the chat on later creations.
        liveData.observe(this, new Observer<NetResultCreateChat>() {
            @Override
            public void onChanged(@Nullable NetResultCreateChat netResultCreateChat) {
                // The dialog closes on any result, but a null result opens nothing.
                dismissCreateChatWaitDlg();
                if (netResultCreateChat != null) {
                    showChat(item, netResultCreateChat.im_chat_id);
                }
                liveData.removeObserver(this);
            }
        });
        // Sent after the observer is attached; the new chat id arrives through getCreateChat.
        mSearchPatientViewModel.doCreateChat(item.patient_id, chatType);
    }

    private void showChat(NetPatient patient, long chatId) {
        // Opens the contact screen with the patient's member id, the chat id, the patient id,
        // nickname and avatar, plus a fixed final argument of 1.
        startActivity(ContactActionsAty.enterIntent(
                patient.member_id,
                chatId,
                patient.patient_id,
                patient.nickname,
                patient.avatar,
                1
        ));
    }

    /**
     * Used both to show the wait dialog and to find it in the child fragment manager.
     */
    private static final String TAG_DLG_CREATE_CHAT = "SearchPatientFgmt.DLG.TAG:CreateChat";

    private void showCreateChatWaitDlg() {
        ProgressBarDlg dlg = ProgressBarDlg.newInstance();
        // Not cancelable, so it stays until the create-chat result arrives.
        dlg.setCancelable(false);
        dlg.show(getChildFragmentManager(), TAG_DLG_CREATE_CHAT);
    }

    private void dismissCreateChatWaitDlg() {
        ProgressBarDlg dlg = (ProgressBarDlg) getChildFragmentManager().findFragmentByTag(TAG_DLG_CREATE_CHAT);
        if (dlg != null) {
            dlg.dismiss();
        }
    }

}
