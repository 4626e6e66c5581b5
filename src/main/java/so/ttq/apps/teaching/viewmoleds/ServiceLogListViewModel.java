/*
 * Loads a member's service logs page by page, deletes single logs and passes on add and update
 * results held by a repository, all as LiveData. byMemberId selects whose logs are listed and
 * deleted and should be set before any request. doInitalize and doRefresh each start a new page
 * sequence in logsPageInfo and post the first page to different LiveData, while doLoadMore
 * continues the current sequence. Replacing logsPageInfo is what makes pending load-more replies
 * stale. The refresh, load-more and delete LiveData are made on demand, so their getters must run
 * before the matching reply arrives.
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
import so.ttq.apps.teaching.apis.net.NetServiceLogApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetPageInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultCommitLog;
import so.ttq.apps.teaching.apis.net.results.NetResultList;
import so.ttq.apps.teaching.apis.net.results.NetServiceLog;
import so.ttq.apps.teaching.repositorys.ServiceLogsRepository;

public class ServiceLogListViewModel extends AndroidViewModel implements InitalizeViewModel {

    /**
     * Raw-typed and created in the constructor; doInitalize posts the page list or null into it,
     * and getInitalize exposes it.
     */
    private MutableLiveData initalizeData;

    /**
     * Defaults to 0 until setByMemberId is called; it is read when each list or delete request is
     * built, not when the reply comes back.
     */
    private long byMemberId;

    public void setByMemberId(long byMemberId) {
        this.byMemberId = byMemberId;
    }

    public long getByMemberId() {
        return byMemberId;
    }

    @Override
    public LiveData getInitalize() {
        return initalizeData;
    }

    private final LocalMemberApi localMemberApi;
    /**
     * Set by the field initialiser, which runs before the constructor body, so it is ready for
     * every request method.
     */
    private final NetServiceLogApi logApi = NetApis.get(NetServiceLogApi.class);

    public ServiceLogListViewModel(@NonNull Application application) {
        super(application);
        this.localMemberApi = new LocalMemberApi(application);
        this.initalizeData = new MutableLiveData<>();
        // getUpdate and getAdd hand out the LiveData of this repository instance; this class makes
        // no add or update requests itself and only passes those results on.
        this.mServiceLogsRepository = ServiceLogsRepository.getInstance();
    }

    /**
     * Null until doInitalize or doRefresh runs; doLoadMore advances it, and its callbacks compare
     * their captured copy against it.
     */
    private NetPageInfo logsPageInfo;

    private MutableLiveData<List<NetServiceLog>> refreshResult;

    /**
     * Made on the first call only; doRefresh writes to the field directly, so this must have been
     * called before a refresh reply arrives.
     */
    public LiveData<List<NetServiceLog>> getRefresh() {
        if (refreshResult == null)
            refreshResult = new MutableLiveData<>();
        return refreshResult;
    }

    private MutableLiveData<List<NetServiceLog>> loadMoreResult;

    public LiveData<List<NetServiceLog>> getLoadMore() {
        if (loadMoreResult == null)
            loadMoreResult = new MutableLiveData<>();
        return loadMoreResult;
    }

    private MutableLiveData<NetResult> deleteResult;

    /**
     * Made on the first call only; deleteLog's success callback writes to the field, so this must
     * have been called before a delete reply arrives.
     */
    public LiveData<NetResult> getDelete() {
        if (deleteResult == null)
            deleteResult = new MutableLiveData<>();
        return deleteResult;
    }

    private ServiceLogsRepository mServiceLogsRepository;

    public LiveData<NetResultCommitLog> getUpdate() {
        return mServiceLogsRepository.getUpdateResult();
    }

    public LiveData<NetResultCommitLog> getAdd() {
        return mServiceLogsRepository.getAddResult();
    }

    /**
     * Sends the same list request as doRefresh but posts to initalizeData, the LiveData that
     * getInitalize exposes.
     */
    @Override
    public void doInitalize() {
        NetLoginInfo loginInfo = new LocalMemberApi(getApplication()).load();
        // A new page object rather than a reset, so any load-more callback still holding the old
        // one ignores its reply.
        logsPageInfo = NetPageInfo.newInstance();
        logsPageInfo.paging();
        logApi.logList("logList", loginInfo.access_token, byMemberId, logsPageInfo.getCurrentPage(), logsPageInfo.getPageSize())
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetServiceLog>>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultList<NetServiceLog>> wrapper, NetResultList<NetServiceLog> payload) {
                        super.onSucceed(code, msg, wrapper, payload);
                        initalizeData.setValue(payload.list);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultList<NetServiceLog>> wrapper, NetResultList<NetServiceLog> payload) {
                        super.onFailure(code, msg, wrapper, payload);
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
     * Deletes log_id for the member in byMemberId. Only onSucceed is overridden: the whole
     * NetResult wrapper is posted to deleteResult, and on failure or error nothing is posted here,
     * so observers get no value for those cases.
     */
    public void deleteLog(long log_id) {
        NetLoginInfo loginInfo = localMemberApi.load();
        logApi.deleteLog("deleteLog", loginInfo.access_token, log_id, getByMemberId())
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult wrapper, Object payload) {
                        super.onSucceed(code, msg, wrapper, payload);
                        deleteResult.setValue(wrapper);
                    }
                }));
    }

    /**
     * Starts a new page sequence just as doInitalize does; any load-more still in flight is
     * dropped when it returns, because logsPageInfo no longer matches its captured copy.
     */
    public void doRefresh() {
        logsPageInfo = NetPageInfo.newInstance();
        logsPageInfo.paging();
        NetLoginInfo loginInfo = new LocalMemberApi(getApplication()).load();
        logApi.logList("logList", loginInfo.access_token, byMemberId, logsPageInfo.getCurrentPage(), logsPageInfo.getPageSize())
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetServiceLog>>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultList<NetServiceLog>> wrapper, NetResultList<NetServiceLog> payload) {
                        super.onSucceed(code, msg, wrapper, payload);
                        refreshResult.setValue(payload.list);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultList<NetServiceLog>> wrapper, NetResultList<NetServiceLog> payload) {
                        super.onFailure(code, msg, wrapper, payload);
                        // Failure and error both post null, so observers treat any unsuccessful
                        // refresh the same way.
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
     * Needs logsPageInfo from doInitalize or doRefresh. The page is advanced before the request
     * and stepped back on failure or error, so a retry asks for the same page again. getLoadMore()
     * must have been called before the response arrives. A reply that comes after doInitalize or
     * doRefresh replaced logsPageInfo is dropped.
     */
    public void doLoadMore() {
        logsPageInfo.paging();
        final NetPageInfo page = logsPageInfo;
        NetLoginInfo loginInfo = new LocalMemberApi(getApplication()).load();
        // The page values are read after paging() has run, so the request asks for the advanced
        // page rather than the one last loaded.
        logApi.logList("logList", loginInfo.access_token, byMemberId, logsPageInfo.getCurrentPage(), logsPageInfo.getPageSize())
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetServiceLog>>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultList<NetServiceLog>> wrapper, NetResultList<NetServiceLog> payload) {
                        super.onSucceed(code, msg, wrapper, payload);
                        if (page != logsPageInfo) return;
                        loadMoreResult.setValue(payload.list);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultList<NetServiceLog>> wrapper, NetResultList<NetServiceLog> payload) {
                        super.onFailure(code, msg, wrapper, payload);
                        if (page != logsPageInfo) return;
                        loadMoreResult.setValue(null);
                        // step the page back so the next load-more retries it
                        logsPageInfo.backing();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (page != logsPageInfo) return;
                        loadMoreResult.setValue(null);
                        logsPageInfo.backing();
                    }
                }));
    }
}
