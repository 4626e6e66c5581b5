/*
 * Loads and manages the message list of one chat session. Callers set the session id first, since
 * every request reads it when sent. The first load, history paging and load-more each call
 * getChatMsg with the stored access token, convert the NetChatMessage list into ChatMessage
 * objects with ChatMessageTransformator, and post the list to their own LiveData, or null on
 * failure or error. A successful first load or load-more then reports the session as read.
 * doWithdraw posts its outcome as a WithdrawResult.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import cn.talnelor.android.app.fgmts.initalize.InitalizeViewModel;
import cn.talnelor.java.kits.TransformKit;

import java.util.List;

import retrofit2.Call;
import so.ttq.apps.teaching.AppNetCallback;
import so.ttq.apps.teaching.NetCallback;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetChatingApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.domain.ChatMessageTransformator;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.domain.net.NetChatMessage;

public class ChatListViewMolde extends AndroidViewModel implements InitalizeViewModel {

    /**
     * Read by every request method, so it must be set before doInitalize, doLoadHistory,
     * doLoadmore or the read-state call.
     */
    private long chatSessionId;
    private long chatSenderId;
    private MutableLiveData<List<ChatMessage>> loadHistoryResult = new MutableLiveData<>();
    private MutableLiveData<List<ChatMessage>> loadMoreResult = new MutableLiveData<>();
    /**
     * Raw LiveData because InitalizeViewModel exposes it untyped; it carries a List of ChatMessage
     * on success and null otherwise.
     */
    private MutableLiveData initalizeData = new MutableLiveData<>();
    private MutableLiveData<WithdrawResult> withdrawResult = new MutableLiveData<>();

    private final NetChatingApi netChatApi;
    private final LocalMemberApi localMemberApi;

    public ChatListViewMolde(@NonNull Application application) {
        super(application);
        netChatApi = NetApis.get(NetChatingApi.class);
        localMemberApi = new LocalMemberApi(application);
    }

    public void setChatSessionId(long chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    public long getChatSessionId() {
        return chatSessionId;
    }

    public long getChatSenderId() {
        return chatSenderId;
    }

    public void setChatSenderId(long chatSenderId) {
        this.chatSenderId = chatSenderId;
    }

    public LiveData<List<ChatMessage>> getLoadMoreResult() {
        return loadMoreResult;
    }

    public LiveData<List<ChatMessage>> getHistoryResult() {
        return loadHistoryResult;
    }

    @Override
    public LiveData getInitalize() {
        return initalizeData;
    }

    @Override
    public void doInitalize() {
        // Login info is loaded again on each call, so a token saved after construction is still
        // used.
        NetLoginInfo loginInfo = localMemberApi.load();
        // Message id 0 with count 30 and mode 2 fetches the first page; doLoadHistory sends the
        // same count and mode with the oldest known id.
        Call<NetResult<List<NetChatMessage>>> call = netChatApi.getChatMsg(
                "getChatMsg", loginInfo.access_token, System.currentTimeMillis(),
                chatSessionId, 0L, 30, 2
        );
        call.enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<List<NetChatMessage>>() {
            @Override
            public void onSucceed(int code, String message, NetResult<List<NetChatMessage>> originalData, List<NetChatMessage> data) {
                super.onSucceed(code, message, originalData, data);
                // setValue needs the main thread, so these callbacks must be delivered there; the
                // converted list replaces the raw network objects for observers.
                List<ChatMessage> list = TransformKit.batch(data, new ChatMessageTransformator());
                initalizeData.setValue(list);
                // Only after a successful load does the session get marked read; a failed load
                // sends no read report.
                doNotifyReadState();
            }

            @Override
            public void onFailure(int code, String message, NetResult<List<NetChatMessage>> originalData, List<NetChatMessage> data) {
                super.onFailure(code, message, originalData, data);
                initalizeData.setValue(null);
            }

            @Override
            public void onError() {
                super.onError();
                initalizeData.setValue(null);
            }
        }));
    }

    /**
     * Pages backwards from oldestMsgId; the result does not trigger a read report, since only
     * older messages arrive.
     */
    public void doLoadHistory(long oldestMsgId) {
        NetLoginInfo loginInfo = localMemberApi.load();
        Call<NetResult<List<NetChatMessage>>> call = netChatApi.getChatMsg(
                "getChatMsg", loginInfo.access_token, System.currentTimeMillis(),
                chatSessionId, oldestMsgId, 30, 2
        );
        call.enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<List<NetChatMessage>>() {
            @Override
            public void onSucceed(int code, String message, NetResult<List<NetChatMessage>> originalData, List<NetChatMessage> data) {
                super.onSucceed(code, message, originalData, data);
                List<ChatMessage> list = TransformKit.batch(data, new ChatMessageTransformator());
                loadHistoryResult.setValue(list);
            }

            @Override
            public void onFailure(int code, String message, NetResult<List<NetChatMessage>> originalData, List<NetChatMessage> data) {
                super.onFailure(code, message, originalData, data);
                loadHistoryResult.setValue(null);
            }

            @Override
            public void onError() {
                super.onError();
                loadHistoryResult.setValue(null);
            }
        }));
    }

    /**
     * Asks for messages relative to newestMsgId with count 0 and mode 1, unlike the history call's
     * 30 and 2.
     */
    public void doLoadmore(long newestMsgId) {
        NetLoginInfo loginInfo = localMemberApi.load();
        Call<NetResult<List<NetChatMessage>>> call = netChatApi.getChatMsg(
                "getChatMsg", loginInfo.access_token, System.currentTimeMillis(),
                chatSessionId, newestMsgId, 0, 1
        );
        call.enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<List<NetChatMessage>>() {
            @Override
            public void onSucceed(int code, String message, NetResult<List<NetChatMessage>> originalData, List<NetChatMessage> data) {
                super.onSucceed(code, message, originalData, data);
                List<ChatMessage> list = TransformKit.batch(data, new ChatMessageTransformator());
                loadMoreResult.setValue(list);
                // New messages were shown, so the session is marked read again.
                doNotifyReadState();
            }

            @Override
            public void onFailure(int code, String message, NetResult<List<NetChatMessage>> originalData, List<NetChatMessage> data) {
                super.onFailure(code, message, originalData, data);
                loadMoreResult.setValue(null);
            }

            @Override
            public void onError() {
                super.onError();
                loadMoreResult.setValue(null);
            }
        }));
    }

    /**
     * Fire-and-forget: the outcome is not posted to any LiveData, so observers never learn whether
     * it worked.
     */
    private void doNotifyReadState() {
        NetLoginInfo loginInfo = localMemberApi.load();
        // This endpoint takes seconds, not the milliseconds sent to getChatMsg; integer division
        // truncates, e.g. 5,999 ms becomes 5.
        Call<NetResult<Integer>> readStateCall = netChatApi.setReadStatus(
                "setReadStatus", loginInfo.access_token, System.currentTimeMillis() / 1000,
                getChatSessionId(), "");
        readStateCall.enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<Integer>() {
            @Override
            public void onSucceed(int code, String message, NetResult<Integer> originalData, Integer data) {
                super.onSucceed(code, message, originalData, data);
            }
        }));
    }

    /**
     * Sends the message id with a seconds timestamp. Observers tell three outcomes apart: a result
     * holding the message means success, a result with a null message means the server refused and
     * msgStr carries its text, and a null result means the request failed outright.
     */
    public void doWithdraw(ChatMessage chatMessage) {
        NetLoginInfo loginInfo = localMemberApi.load();
        Call<NetResult<String>> withdrawCall = netChatApi.setWithdraw("withdrawMsg", loginInfo.access_token, System.currentTimeMillis() / 1000, chatMessage.getId());
        withdrawCall.enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<String>() {
            @Override
            public void onSucceed(int code, String msg, NetResult<String> originalData, String data) {
                super.onSucceed(code, msg, originalData, data);
                WithdrawResult result = new WithdrawResult();
                result.msgStr = msg;
                result.msg = chatMessage;
                // The original message object is handed back so the UI can find and update that
                // exact item.
                withdrawResult.setValue(result);
            }

            @Override
            public void onError() {
                super.onError();
                withdrawResult.setValue(null);
            }

            @Override
            public void onFailure(int code, String msg, NetResult<String> originalData, String data) {
                super.onFailure(code, msg, originalData, data);
                WithdrawResult result = new WithdrawResult();
                result.msgStr = msg;
                result.msg = null;
                withdrawResult.setValue(result);
            }
        }));
    }

    public LiveData<WithdrawResult> getWithdrawMsg() {
        return withdrawResult;
    }

    /**
     * Pairs the withdrawn message, or null when refused, with the server's message text.
     */
    public static class WithdrawResult {
        public ChatMessage msg;
        public String msgStr;
    }

}
