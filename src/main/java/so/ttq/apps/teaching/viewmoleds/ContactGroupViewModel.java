/*
 * Loads the patient groups and opens an IM chat with a chosen patient. doInitalize and doRefresh
 * each create a new NetPageInfo, call paging() once and request "patientList" with GET_TYPE_GROUP
 * through patientList2. There is no load-more path, so only that first request is ever made per
 * reset. Initialize results go to initializeData and refresh results to mRefreshResult, with null
 * on failure or error. As in the contact list, getCreateChat must be called before doCreateChat,
 * since its callbacks write to mCreateChat.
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
import so.ttq.apps.teaching.apis.net.results.NetPatientGroup;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultCreateChat;
import so.ttq.apps.teaching.apis.net.results.NetResultList;

public class ContactGroupViewModel extends AndroidViewModel implements InitalizeViewModel{

    private final LocalMemberApi memberApi;
    /**
     * Holds the NetContactApi instance used for both group listing and chat creation.
     */
    private final NetContactApi netMemberApi;
    /**
     * Raw type; it receives the first page's List<NetPatientGroup> or null.
     */
    private MutableLiveData initializeData;
    private MutableLiveData<NetResultCreateChat> mCreateChat;
    private MutableLiveData<List<NetPatientGroup>> mRefreshResult;
    /**
     * Replaced by each initialize or refresh. It supplies the request's page values and is the
     * target of backing() in refresh failures.
     */
    private NetPageInfo pageInfo;

    public ContactGroupViewModel(@NonNull Application application) {
        super(application);
        memberApi = new LocalMemberApi(application);
        netMemberApi = NetApis.get(NetContactApi.class);
        initializeData = new MutableLiveData();
        // Created eagerly, so getRefreshResult returns the same instance for the model's lifetime
        // and observers can attach at any time.
        mRefreshResult = new MutableLiveData<>();
    }

    public LiveData<List<NetPatientGroup>> getRefreshResult() {
        return mRefreshResult;
    }

    @Override
    public void doInitalize() {
        NetLoginInfo info = memberApi.load();
        pageInfo = NetPageInfo.newInstance();
        pageInfo.paging();
        // The server method name is the same "patientList" as the full contact list.
        // GET_TYPE_GROUP and patientList2 make the reply decode as NetPatientGroup entries.
        netMemberApi.patientList2("patientList", info.access_token,
                NetContactApi.GET_TYPE_GROUP, pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<NetResultList<NetPatientGroup>>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatientGroup>>(){
                    @Override
                    public void onSucceed(int code, String message,
                                          NetResult<NetResultList<NetPatientGroup>> netResult,
                                          NetResultList<NetPatientGroup> netResultList) {
                        super.onSucceed(code, message, netResult, netResultList);
                        initializeData.setValue(netResultList.list);
                    }

                    @Override
                    public void onFailure(int code, String message,
                                          NetResult<NetResultList<NetPatientGroup>> netResult,
                                          NetResultList<NetPatientGroup> netResultList) {
                        super.onFailure(code, message, netResult, netResultList);
                        // Initialize failures post null but leave pageInfo untouched; only the
                        // refresh callbacks call backing().
                        initializeData.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        initializeData.setValue(null);
                    }
                }));
    }

    @Override
    public LiveData getInitalize() {
        return initializeData;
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
        netMemberApi.newImChat("newImChat", info.access_token,
                System.currentTimeMillis(), patientId, chatType)
                .enqueue(new NetCallback<NetResultCreateChat>(new AppNetCallback.AppNetCallbackAdapter<NetResultCreateChat>(){
                    @Override
                    public void onSucceed(int code, String message,
                                          NetResult<NetResultCreateChat> netResult,
                                          NetResultCreateChat netResultCreateChat) {
                        super.onSucceed(code, message, netResult, netResultCreateChat);
                        mCreateChat.setValue(netResultCreateChat);
                    }

                    @Override
                    public void onFailure(int code, String message,
                                          NetResult<NetResultCreateChat> netResult,
                                          NetResultCreateChat netResultCreateChat) {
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

    public void doRefresh() {
        NetLoginInfo info = memberApi.load();
        pageInfo = NetPageInfo.newInstance();
        pageInfo.paging();
        netMemberApi.patientList2("patientList", info.access_token,
                NetContactApi.GET_TYPE_GROUP, pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<NetResultList<NetPatientGroup>>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatientGroup>>(){
                    @Override
                    public void onSucceed(int code, String message,
                                          NetResult<NetResultList<NetPatientGroup>> netResult,
                                          NetResultList<NetPatientGroup> netResultList) {
                        super.onSucceed(code, message, netResult, netResultList);
                        // Posts the list field directly; a reply with a null list is
                        // indistinguishable from a failure.
                        mRefreshResult.setValue(netResultList.list);
                    }

                    @Override
                    public void onFailure(int code, String message,
                                          NetResult<NetResultList<NetPatientGroup>> netResult,
                                          NetResultList<NetPatientGroup> netResultList) {
                        super.onFailure(code, message, netResult, netResultList);
                        mRefreshResult.setValue(null);
                        // backing() runs on whatever pageInfo holds when the callback fires, which
                        // is the page object of the most recent initialize or refresh.
                        pageInfo.backing();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mRefreshResult.setValue(null);
                        pageInfo.backing();
                    }
                }));
    }

}
