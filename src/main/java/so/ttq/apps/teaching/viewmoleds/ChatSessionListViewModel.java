/*
 * Loads a paged list of chat sessions for the list type set by setApiType. doInitalize and
 * doRefresh each start a fresh NetPageInfo at the first page and post the list, or null, to their
 * own LiveData; doLoadMore advances that shared page object and steps it back on failure.
 * doRefresh ignores calls that come too soon after the last accepted one. The refresh and
 * load-more LiveData are created lazily by their getters, which must run before doRefresh or
 * doLoadMore post to them.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import cn.talnelor.android.app.fgmts.initalize.InitalizeViewModel;

import java.util.List;

import so.ttq.apps.teaching.AppNetCallback;
import so.ttq.apps.teaching.NetCallback;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetChatingApi;
import so.ttq.apps.teaching.apis.net.results.NetChatSession;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetPageInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultList;

public class ChatSessionListViewModel extends AndroidViewModel implements InitalizeViewModel {

    private final NetChatingApi chatApi;
    /**
     * Raw LiveData as InitalizeViewModel requires; on success it holds the List of NetChatSession
     * from the first page.
     */
    private MutableLiveData initializeData;
    private MutableLiveData<List<NetChatSession>> refreshResult;
    private MutableLiveData<List<NetChatSession>> loadMoreResult;

    /**
     * Shared by every request: doInitalize and doRefresh replace it, and doLoadMore compares
     * identity to drop replies from an earlier page sequence.
     */
    private NetPageInfo pageInfo;
    private String apiType;
    /**
     * Time of the last accepted refresh in milliseconds; it starts at 0, so the first refresh
     * always passes the check.
     */
    private long lastTime;
    /**
     * Minimum gap in milliseconds between accepted refreshes.
     */
    static final long REFRESH_TIME = 1200;

    public ChatSessionListViewModel(@NonNull Application application) {
        super(application);
        chatApi = NetApis.get(NetChatingApi.class);
        initializeData = new MutableLiveData();
    }

    @Override
    public LiveData getInitalize() {
        return initializeData;
    }

    public LiveData<List<NetChatSession>> getRefreshResult() {
        if (null == refreshResult) {
            refreshResult = new MutableLiveData<>();
        }
        return refreshResult;
    }

    public LiveData<List<NetChatSession>> getLoadMoreResult() {
        if (null == loadMoreResult) {
            loadMoreResult = new MutableLiveData<>();
        }
        return loadMoreResult;
    }

    /**
     * Needs getRefreshResult() to have been called, since refreshResult is created there and this
     * method posts to it.
     */
    public void doRefresh() {
        long currentTime = System.currentTimeMillis();
        //防止重试
        if (currentTime - lastTime <= REFRESH_TIME) {
            // E.g. last accepted at 10,000 ms, a call at 11,100 differs by 1,100, which is within
            // 1,200, so null is posted and no request goes out; lastTime is not moved, so a call
            // at 11,300 proceeds.
            refreshResult.setValue(null);
            return;
        }else {
            lastTime = currentTime;
        }

        // A new page object restarts paging, and load-more replies still in flight no longer match
        // it.
        this.pageInfo = NetPageInfo.newInstance();
        this.pageInfo.paging();
        NetLoginInfo loginInfo = new LocalMemberApi(getApplication()).load();
        chatApi.getMessages(
                "getChatList", loginInfo.access_token, System.currentTimeMillis(),
                pageInfo.curr_page, pageInfo.page_count, apiType
        ).enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetChatSession>>() {
            @Override
            public void onSucceed(int code, String message, NetResult<NetResultList<NetChatSession>> originalData, NetResultList<NetChatSession> data) {
                super.onSucceed(code, message, originalData, data);
                refreshResult.setValue(data.list);
            }

            @Override
            public void onFailure(int code, String message, NetResult<NetResultList<NetChatSession>> originalData, NetResultList<NetChatSession> data) {
                super.onFailure(code, message, originalData, data);
                refreshResult.setValue(null);
            }

            @Override
            public void onError() {
                super.onError();
                refreshResult.setValue(null);
            }
        }));
    }

    /**
     * Requires doInitalize() or doRefresh() to have created pageInfo first. It advances one page
     * before requesting. A reply that comes after they replaced pageInfo is dropped.
     */
    public void doLoadMore() {
        this.pageInfo.paging();
        final NetPageInfo page = pageInfo;
        NetLoginInfo loginInfo = new LocalMemberApi(getApplication()).load();
        chatApi.getMessages(
                "getChatList", loginInfo.access_token, System.currentTimeMillis(),
                pageInfo.curr_page, pageInfo.page_count, apiType
        ).enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetChatSession>>() {
            @Override
            public void onSucceed(int code, String message, NetResult<NetResultList<NetChatSession>> originalData, NetResultList<NetChatSession> data) {
                super.onSucceed(code, message, originalData, data);
                if (page != pageInfo) return;
                loadMoreResult.setValue(data.list);
            }

            @Override
            public void onFailure(int code, String message, NetResult<NetResultList<NetChatSession>> originalData, NetResultList<NetChatSession> data) {
                super.onFailure(code, message, originalData, data);
                if (page != pageInfo) return;
                // Undoes the advance made before the request, so a retry asks for the same page:
                // from page 2, paging moved to 3, the failure returns it to 2 and the next call
                // asks for 3 again.
                pageInfo.backing();
                loadMoreResult.setValue(null);
            }

            @Override
            public void onError() {
                super.onError();
                if (page != pageInfo) return;
                pageInfo.backing();
                loadMoreResult.setValue(null);
            }
        }));
    }

    @Override
    public void doInitalize() {
        // Same first-page setup as doRefresh but without the time throttle, and posting to the
        // initialize LiveData instead.
        this.pageInfo = NetPageInfo.newInstance();
        this.pageInfo.paging();
        NetLoginInfo loginInfo = new LocalMemberApi(getApplication()).load();
        chatApi.getMessages("getChatList", loginInfo.access_token, System.currentTimeMillis(),
                pageInfo.curr_page, pageInfo.page_count, apiType
        ).enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetChatSession>>() {
            @Override
            public void onSucceed(int code, String message, NetResult<NetResultList<NetChatSession>> originalData, NetResultList<NetChatSession> data) {
                super.onSucceed(code, message, originalData, data);
                initializeData.setValue(data.list);
            }

            @Override
            public void onFailure(int code, String message, NetResult<NetResultList<NetChatSession>> originalData, NetResultList<NetChatSession> data) {
                super.onFailure(code, message, originalData, data);
                initializeData.setValue(null);
            }

            @Override
            public void onError() {
                super.onError();
                initializeData.setValue(null);
            }
        }));
    }

    /**
     * Sent unchanged with every list request, so it should be set before the first load; until
     * then null is sent.
     */
    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getApiType() {
        return apiType;
    }
}
