/*
 * Loads the whole patient contact list page by page and opens an IM chat with a chosen patient.
 * doInitalize and doRefresh both start over with a new NetPageInfo, call paging() and request
 * "patientList" with GET_TYPE_ALL. doLoadMore instead calls paging() on the existing page object.
 * Each action posts to its own LiveData: initializeData, refreshResult or loadMoreResult, with
 * null on failure or error. pageInfo is the shared state: doLoadMore needs doInitalize or
 * doRefresh to have run first, and its callbacks discard results once a later reset has replaced
 * pageInfo. Chat creation is independent, but getCreateChat must be called before doCreateChat,
 * since the callbacks write to mCreateChat.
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
import so.ttq.apps.teaching.apis.net.NetContactApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetPageInfo;
import so.ttq.apps.teaching.apis.net.results.NetPatient;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultCreateChat;
import so.ttq.apps.teaching.apis.net.results.NetResultList;

public class ContactAllViewModel extends AndroidViewModel implements InitalizeViewModel {

    private final LocalMemberApi memberApi;
    private final NetContactApi netContactApi;
    /**
     * Raw type; it receives either the first page's List<NetPatient> or null.
     */
    private MutableLiveData initializeData;
    private MutableLiveData<List<NetPatient>> refreshResult;
    private MutableLiveData<List<NetPatient>> loadMoreResult;
    private MutableLiveData<NetResultCreateChat> mCreateChat;
    /**
     * Replaced on every initialize or refresh and advanced in place by doLoadMore. Its object
     * identity is what load-more callbacks compare against.
     */
    private NetPageInfo pageInfo;

    public ContactAllViewModel(@NonNull Application application) {
        super(application);
        memberApi = new LocalMemberApi(application);
        netContactApi = NetApis.get(NetContactApi.class);
        // Created eagerly, unlike the refresh and load-more holders, so getInitalize never returns
        // null.
        initializeData = new MutableLiveData();
    }

    @Override
    public LiveData getInitalize() {
        return initializeData;
    }

    /**
     * Lazily created. Obtain it before doRefresh completes, because the callback posts to it
     * without a null check.
     */
    public LiveData<List<NetPatient>> getRefresh() {
        if (null == refreshResult)
            refreshResult = new MutableLiveData<>();
        return refreshResult;
    }

    /**
     * Lazily created. Obtain it before doLoadMore completes, for the same reason.
     */
    public LiveData<List<NetPatient>> getLoadMore() {
        if (null == loadMoreResult)
            loadMoreResult = new MutableLiveData<>();
        return loadMoreResult;
    }

    @Override
    public void doInitalize() {
        // A new object rather than a reset, so a load-more still in flight sees a different
        // pageInfo and drops its result.
        this.pageInfo = NetPageInfo.newInstance();
        pageInfo.paging();
        NetLoginInfo info = memberApi.load();

        netContactApi.patientList("patientList", info.access_token,
                NetContactApi.GET_TYPE_ALL, pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<NetResultList<NetPatient>>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatient>>() {
                    @Override
                    public void onSucceed(int code, String message,
                                          NetResult<NetResultList<NetPatient>> netResult,
                                          NetResultList<NetPatient> netResultList) {
                        super.onSucceed(code, message, netResult, netResultList);
                        // Posts the list field directly; a reply whose list is null looks the same
                        // to observers as a failure.
                        initializeData.setValue(netResultList.list);
                    }

                    @Override
                    public void onFailure(int code, String message,
                                          NetResult<NetResultList<NetPatient>> netResult,
                                          NetResultList<NetPatient> netResultList) {
                        super.onFailure(code, message, netResult, netResultList);
                        initializeData.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        initializeData.setValue(null);
                    }
                }));
    }

    public void doLoadMore() {
        // Advances the shared page object before the request reads curr_page and page_count.
        pageInfo.paging();
        // Captures which page object this request belongs to, for the identity checks in the
        // callbacks.
        final NetPageInfo page = pageInfo;
        NetLoginInfo info = memberApi.load();

        netContactApi.patientList("patientList", info.access_token,
                NetContactApi.GET_TYPE_ALL, pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<NetResultList<NetPatient>>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatient>>() {
                    @Override
                    public void onSucceed(int code, String message,
                                          NetResult<NetResultList<NetPatient>> netResult,
                                          NetResultList<NetPatient> netResultList) {
                        super.onSucceed(code, message, netResult, netResultList);
                        // If doRefresh or doInitalize ran while this request was pending, pageInfo
                        // is a new object and this result is ignored. For example, a page-2 load
                        // still in flight when the user refreshes never reaches loadMoreResult.
                        if (page != pageInfo) return;
                        loadMoreResult.setValue(netResultList.list);
                    }

                    @Override
                    public void onFailure(int code, String message,
                                          NetResult<NetResultList<NetPatient>> netResult,
                                          NetResultList<NetPatient> netResultList) {
                        super.onFailure(code, message, netResult, netResultList);
                        if (page != pageInfo) return;
                        loadMoreResult.setValue(null);
                        // backing() runs on the same page object that paging() advanced for this
                        // request, so the two calls stay paired.
                        pageInfo.backing();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (page != pageInfo) return;
                        loadMoreResult.setValue(null);
                        pageInfo.backing();
                    }
                }));
    }

    public void doRefresh() {
        // Same reset as doInitalize; results go to refreshResult and carry no identity check.
        this.pageInfo = NetPageInfo.newInstance();
        pageInfo.paging();
        NetLoginInfo info = memberApi.load();

        netContactApi.patientList("patientList", info.access_token,
                NetContactApi.GET_TYPE_ALL, pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<NetResultList<NetPatient>>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatient>>() {
                    @Override
                    public void onSucceed(int code, String message,
                                          NetResult<NetResultList<NetPatient>> netResult,
                                          NetResultList<NetPatient> netResultList) {
                        super.onSucceed(code, message, netResult, netResultList);
                        refreshResult.setValue(netResultList.list);
                    }

                    @Override
                    public void onFailure(int code, String message,
                                          NetResult<NetResultList<NetPatient>> netResult,
                                          NetResultList<NetPatient> netResultList) {
                        super.onFailure(code, message, netResult, netResultList);
                        refreshResult.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        refreshResult.setValue(null);
                    }
                }));
    }

    public LiveData<NetResultCreateChat> getCreateChat() {
        // A new one for each chat to open, so it hands back no earlier chat.
        mCreateChat = new MutableLiveData<>();
        // doCreateChat writes to whichever instance this field holds when its reply arrives, so
        // only the most recently returned LiveData receives it.
        return mCreateChat;
    }

    public void doCreateChat(long patientId, int chatType) {
        NetLoginInfo info = memberApi.load();
        // The timestamp is milliseconds, and chatType is passed through unchanged to the
        // "newImChat" call.
        netContactApi.newImChat("newImChat", info.access_token,
                System.currentTimeMillis(), patientId, chatType)
                .enqueue(new NetCallback<NetResultCreateChat>(new AppNetCallback.AppNetCallbackAdapter<NetResultCreateChat>(){
                    @Override
                    public void onSucceed(int code, String message, NetResult<NetResultCreateChat> netResult, NetResultCreateChat netResultCreateChat) {
                        super.onSucceed(code, message, netResult, netResultCreateChat);
                        mCreateChat.setValue(netResultCreateChat);
                    }

                    @Override
                    public void onFailure(int code, String message, NetResult<NetResultCreateChat> netResult, NetResultCreateChat netResultCreateChat) {
                        super.onFailure(code, message, netResult, netResultCreateChat);
                        mCreateChat.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mCreateChat.setValue(null);
                    }
                }));
    }

}
