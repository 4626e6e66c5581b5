/*
 * Shows a pull-to-refresh, paged list of chat sessions for one API type read from the fragment
 * arguments, backed by a fragment-scoped ChatSessionListViewModel. onViewCreated binds the view
 * model and the type. onCreateContentView builds the list, wires swipe, load-more and row clicks
 * to the view model, and observes its refresh and load-more results. afterContent fills the list
 * from the initial load. Two local broadcast receivers, registered while the content view is built
 * and unregistered in onDestroy, trigger a refresh when a chat session changes or a message is
 * withdrawn.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.kits.V;
import cn.talnelor.android.widget.InitializeLayout;
import cn.talnelor.android.widget.recyclerview.ItemSplitLine;

import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetChatSession;
import so.ttq.apps.teaching.receives.ChatSessionReceiver;
import so.ttq.apps.teaching.receives.ChatSessionWithdrawReceiver;
import so.ttq.apps.teaching.ui.adapters.ChatSessionAdapter;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.holders.ChatSessionViewHolder;
import so.ttq.apps.teaching.ui.includes.RefreshFeedbackIncluder;
import so.ttq.apps.teaching.viewmoleds.ChatSessionListViewModel;

public class ChatSessionListFgmt extends AppInitializeFgmt {

    /**
     * Package-private so ChatSessionListFromGroup2Fgmt can write its own type under the same key.
     */
    final static String KEY_API_TYPE = "ChatSessionListFgmt.Key:Type";
    /**
     * Passed to the adapter and compared in the item listener, so events tagged with any other
     * source are ignored.
     */
    final static String TAG_ADAPTER_CHAT_SESSIONS = "ChatSessionListFgmt.Adapter.Tag:ChatSessions";

    /**
     * 聊天列表广播
     */
    private BroadcastReceiver chatListReceiver = new ChatSessionReceiver() {
        @Override
        protected void processReceive(Context context, Intent intent, long chatSessionId) {
            // The view model is assigned in onViewCreated, so a broadcast handled while it is
            // still unset is dropped.
            if (viewModel != null) viewModel.doRefresh();
        }
    };

    /**
     * 撤回消息广播
     */
    private BroadcastReceiver chatListWithdrawReceiver = new ChatSessionWithdrawReceiver() {
        @Override
        protected void processReceive(Context context, Intent intent, long chatSessionId, long msgId) {
            if (viewModel != null) viewModel.doRefresh();
        }
    };

    /**
     * Uses "all" as the API type when none is given.
     */
    public static ChatSessionListFgmt newInstance() {
        return newInstance("all");
    }

    /**
     * The type goes into the arguments Bundle, which the fragment framework keeps across
     * recreation, and onViewCreated reads it back.
     */
    public static ChatSessionListFgmt newInstance(String type) {
        ChatSessionListFgmt fgmt = new ChatSessionListFgmt();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_API_TYPE, type);
        fgmt.setArguments(bundle);
        return fgmt;
    }

    @Override
    protected InitalizeResultChecker getInitalizeResultChecher() {
        // Wraps a network checker and a list checker so the initial load result is judged by both.
        return new InitalizeResultChecker.WrapInitalizeResultChecker(
                new InitalizeResultChecker.NetInitalizeResultChecker(getContext()),
                new InitalizeResultChecker.ListInitalizeResultChecker(getContext()));
    }

    private ChatSessionListViewModel viewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; a fragment built without newInstance would fail on
        // this call.
        String type = getArguments().getString(KEY_API_TYPE);
        // Scoped to this fragment, so each tab instance in the pager gets its own view model and
        // its own type.
        viewModel = ViewModelProviders.of(this).get(ChatSessionListViewModel.class);
        viewModel.setApiType(type);
        setInitalizeViewModel(viewModel);
    }

    private SwipeRefreshLayout refreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChatSessionAdapter chatSessionAdapter;
    private RefreshFeedbackIncluder refreshFeedbackIncluder;

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        // Must run after onViewCreated, because the listeners and observers below dereference
        // viewModel directly.
        View view = inflater.inflate(R.layout.app_fgmt_chatsession_list, null);
        View refreshFeedback = V.find(view, R.id.app_refresh_feedback_root);
        recyclerView = V.find(view, R.id.app_main_chatsession_list);
        refreshView = V.find(view, R.id.app_main_chatsession_refresh);

        this.refreshFeedbackIncluder = new RefreshFeedbackIncluder(refreshFeedback);

        layoutManager = new LinearLayoutManager(getContext());
        chatSessionAdapter = new ChatSessionAdapter(TAG_ADAPTER_CHAT_SESSIONS);

        recyclerView.setLayoutManager(layoutManager);
        // Draws a 1-pixel divider in the global split-line colour between rows.
        recyclerView.addItemDecoration(new ItemSplitLine()
                .setDrawable(new ColorDrawable(getResources().getColor(R.color.global_split_line)))
                .setStrokeWidthPx(1));
        recyclerView.setAdapter(chatSessionAdapter);

        chatSessionAdapter.addOnItemEventListener((sourceTag, eventType, position, data) -> {
            if (!TAG_ADAPTER_CHAT_SESSIONS.equals(sourceTag)) return;
            // 1: item click
            if (eventType == ChatSessionViewHolder.EVENT_CODE_CLICK) {
                // position is the adapter position from the click event; the session's ids,
                // nickname and avatar are handed to showChat.
                NetChatSession chatSession = chatSessionAdapter.castGetItem(position);
                showChat(chatSession.member_id,
                        chatSession.im_chat_id, chatSession.pid,
                        chatSession.nickname, chatSession.avatar);
            }
        });

        refreshView.setOnRefreshListener(() -> viewModel.doRefresh());
        chatSessionAdapter.setOnLoadMoreListener(() -> viewModel.doLoadMore());

        // A null list means the refresh produced nothing and only stops the spinner. Otherwise the
        // list is replaced and load-more is reset. "刷新成功" is shown only while the spinner is
        // active, so refreshes from broadcasts or onResume give no feedback.
        viewModel.getRefreshResult().observe(getViewLifecycleOwner(), (list) -> {
            if (list != null) {
                chatSessionAdapter.reset(list);
                chatSessionAdapter.setLoadMoreResultComplete();
                if (refreshView.isRefreshing())
                    refreshFeedbackIncluder.show("刷新成功");
            }
            refreshView.setRefreshing(false);
        });

        // Three outcomes: null marks load-more as failed, an empty list marks the end of data, and
        // a non-empty list is appended and load-more is reset to complete.
        viewModel.getLoadMoreResult().observe(getViewLifecycleOwner(), (list) -> {
            if (list == null) {
                chatSessionAdapter.setLoadMoreResultError();
            } else {
                if (list.size() == 0) {
                    chatSessionAdapter.setLoadMoreResultEmpty();
                } else {
                    chatSessionAdapter.appends(list);
                    chatSessionAdapter.setLoadMoreResultComplete();
                }
            }
        });

        // Paired with unregisterChatListReceiver in onDestroy.
        registerChatListReceiver();

        return view;
    }

    @Override
    protected void afterContent() {
        super.afterContent();
        // Raw cast: the initialize value is assumed to be a list of NetChatSession.
        List<NetChatSession> list = (List) viewModel.getInitalize().getValue();
        chatSessionAdapter.reset(list);
        // Load-more is switched on only once the initial content exists, so paging never starts
        // from an empty list.
        chatSessionAdapter.activateLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 2: initialization finished, content is shown
        if (getInitializeLayout().getState() == InitializeLayout.STATE_CONTENT) {
            viewModel.doRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterChatListReceiver();
    }

    /**
     * Public and overridable, so a subclass can open a different screen for the same row data.
     */
    public void showChat(long memberId,
                         long imChatId,
                         long pid,
                         String nickname,
                         String avatar) {
        startActivity(ContactActionsAty.enterIntent(memberId,
                imChatId, pid,
                nickname, avatar,
                1));
    }

    /**
     * Both receivers use LocalBroadcastManager, so only broadcasts sent inside this app reach
     * them.
     */
    private void registerChatListReceiver() {
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(chatListReceiver,
                        ChatSessionReceiver.createIntentFilter());
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(chatListWithdrawReceiver,
                        ChatSessionWithdrawReceiver.createIntentFilter());
    }

    private void unregisterChatListReceiver() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(chatListReceiver);
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(chatListWithdrawReceiver);
    }
}
