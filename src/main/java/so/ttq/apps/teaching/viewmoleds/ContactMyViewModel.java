/*
 * Loads the signed-in member's own patient list page by page, and asks the server to open a chat
 * with a patient, publishing each result to the screen through LiveData. Every request first reads
 * the saved login from LocalMemberApi and sends its access token, with GET_TYPE_MY for the list
 * calls. doInitalize and doRefresh each start a fresh NetPageInfo, while doLoadMore keeps stepping
 * the current one, so one of the first two must run before doLoadMore. Failures and network errors
 * publish null instead of a list. The refresh, load-more and chat LiveData are made by their
 * getters, so each getter has to be called before its request's reply arrives.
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

public class ContactMyViewModel extends AndroidViewModel implements InitalizeViewModel {

    private final LocalMemberApi memberApi;
    private final NetContactApi netContactApi;

    /**
     * Raw-typed; holds the first page's list, or null after a failure or network error.
     */
    private MutableLiveData initializeData;
    private MutableLiveData<List<NetPatient>> refreshResult;
    private MutableLiveData<List<NetPatient>> loadMoreResult;
    private MutableLiveData<NetResultCreateChat> mCreateChat;

    /**
     * Replaced by doInitalize and doRefresh, and compared by identity in doLoadMore's callbacks to
     * spot replies that belong to an older paging run.
     */
    private NetPageInfo pageInfo;


    public ContactMyViewModel(@NonNull Application application) {
        super(application);
        memberApi = new LocalMemberApi(application);
        netContactApi = NetApis.get(NetContactApi.class);

        // Only this LiveData is made up front, because getInitalize hands it out without a lazy
        // check.
        initializeData = new MutableLiveData();
    }

    @Override
    public LiveData getInitalize() {
        return initializeData;
    }

    public LiveData<List<NetPatient>> getRefresh() {
        if (refreshResult == null) {
            refreshResult = new MutableLiveData<>();
        }
        return refreshResult;
    }

    public LiveData<List<NetPatient>> getLoadMore() {
        if (loadMoreResult == null) {
            loadMoreResult = new MutableLiveData<>();
        }
        return loadMoreResult;
    }

    @Override
    public void doInitalize() {

        // A new NetPageInfo starts the paging run over, and paging() is called before curr_page
        // and page_count are read for the request.
        pageInfo = NetPageInfo.newInstance();
        pageInfo.paging();

        NetLoginInfo login = memberApi.load();
        netContactApi.patientList("patientList"
                , login.access_token
                , NetContactApi.GET_TYPE_MY
                , pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatient>>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultList<NetPatient>> netResult, NetResultList<NetPatient> data) {
                        super.onSucceed(code, msg, netResult, data);

                        // The first page goes to initializeData, not refreshResult, so observers
                        // of getRefresh are not triggered by the initial load.
                        initializeData.setValue(data.list);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultList<NetPatient>> netResult, NetResultList<NetPatient> data) {
                        super.onFailure(code, msg, netResult, data);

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

        // The snapshot below is the instance this request was paged on; the callbacks compare it
        // with the field when the reply arrives.
        pageInfo.paging();
        final NetPageInfo page = pageInfo;

        NetLoginInfo login = memberApi.load();
        netContactApi.patientList("patientList"
                , login.access_token
                , NetContactApi.GET_TYPE_MY
                , pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatient>>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultList<NetPatient>> netResult, NetResultList<NetPatient> data) {
                        super.onSucceed(code, msg, netResult, data);
                        // Example: a load-more is in flight when doRefresh replaces pageInfo with
                        // a new instance; when the reply comes, page no longer equals pageInfo, so
                        // the stale page is dropped instead of being appended after the refreshed
                        // list.
                        if (page != pageInfo) return;

                        loadMoreResult.setValue(data.list);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultList<NetPatient>> netResult, NetResultList<NetPatient> data) {
                        super.onFailure(code, msg, netResult, data);
                        if (page != pageInfo) return;

                        loadMoreResult.setValue(null);
                        // backing() is paired with the paging() at the start of this method and
                        // runs on the same instance, because the identity check above has just
                        // passed.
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

        // Replacing pageInfo here also makes any load-more reply still in flight fail the identity
        // check in doLoadMore and get ignored.
        pageInfo = NetPageInfo.newInstance();
        pageInfo.paging();

        NetLoginInfo login = memberApi.load();
        netContactApi.patientList("patientList"
                , login.access_token
                , NetContactApi.GET_TYPE_MY
                , pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatient>>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultList<NetPatient>> netResult, NetResultList<NetPatient> data) {
                        super.onSucceed(code, msg, netResult, data);
                        refreshResult.setValue(data.list);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultList<NetPatient>> netResult, NetResultList<NetPatient> data) {
                        super.onFailure(code, msg, netResult, data);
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
     * Sends the patient id and chat type with the current time in milliseconds; the reply goes to
     * whatever LiveData mCreateChat holds when it arrives, so getCreateChat must be called first.
     */
    public void doCreateChat(long patientId, int chatType) {

        NetLoginInfo login = memberApi.load();
        netContactApi.newImChat("newImChat"
                , login.access_token
                , System.currentTimeMillis()
                , patientId, chatType)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultCreateChat>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultCreateChat> netResult, NetResultCreateChat data) {
                        super.onSucceed(code, msg, netResult, data);
                        // A null here and the null from the failure paths look the same to
                        // observers.
                        mCreateChat.setValue(data);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultCreateChat> netResult, NetResultCreateChat data) {
                        super.onFailure(code, msg, netResult, data);

                        mCreateChat.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mCreateChat.setValue(null);
                    }
                }));
    }

    /**
     * Each call replaces mCreateChat, so an observer of an earlier instance gets no later reply.
     */
    public LiveData<NetResultCreateChat> getCreateChat(){

        // A new one for each chat to open, so it hands back no earlier chat.
        mCreateChat = new MutableLiveData<>();
        return mCreateChat;
    }
}
