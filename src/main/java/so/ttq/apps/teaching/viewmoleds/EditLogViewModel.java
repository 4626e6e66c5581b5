/*
 * Saves the text of a service log for a member, either adding a new log or updating an existing
 * one, and reports the server's reply through the LiveData from getCommit. The caller sets the
 * member id and the log being edited, then calls commit, which picks add or update from the log's
 * id. On success the reply also goes to the shared ServiceLogsRepository instance, so code holding
 * that repository learns of the change; on failure or network error only null is published.
 * getCommit makes the LiveData on first use and must be called before commit's reply arrives,
 * because both callbacks write to the commit field.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import so.ttq.apps.teaching.AppNetCallback;
import so.ttq.apps.teaching.NetCallback;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetServiceLogApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultCommitLog;
import so.ttq.apps.teaching.domain.local.LocalServiceLog;
import so.ttq.apps.teaching.repositorys.ServiceLogsRepository;

public class EditLogViewModel extends AndroidViewModel {

    private final NetServiceLogApi logApi;
    private final LocalMemberApi localMemberApi;

    /**
     * getInstance returns one shared repository, so every holder of it sees the results posted
     * below.
     */
    private ServiceLogsRepository mServiceLogsRepository;

    /**
     * The log being edited; it must be set before commit, which reads its id to choose the
     * request.
     */
    private LocalServiceLog byServiceLog;
    private MutableLiveData<NetResultCommitLog> commit;

    private long byMemberId;

    public EditLogViewModel(@NonNull Application application) {
        super(application);
        logApi = NetApis.get(NetServiceLogApi.class);
        localMemberApi = new LocalMemberApi(application);

        mServiceLogsRepository = ServiceLogsRepository.getInstance();
    }

    public void setByServiceLog(LocalServiceLog byServiceLog) {
        this.byServiceLog = byServiceLog;
    }

    public LocalServiceLog getByServiceLog() {
        return byServiceLog;
    }

    public LiveData<NetResultCommitLog> getCommit() {
        if (commit == null) {
            commit = new MutableLiveData<>();
        }
        return commit;
    }

    /**
     * Example: a log with id 0 (or any id up to 0) goes to addLog, which sends no log id; a log
     * with id 42 goes to updateLog, which sends 42 along with the new text.
     */
    public void commit(String logInfo) {

        if (byServiceLog.id <= 0) {
            //创建一个日志
            commitToAdd(logInfo);

        } else {
            //修改已知日志
            commitToUpdate(logInfo);

        }

    }

    private void commitToUpdate(String logInfo) {
        NetLoginInfo netLoginInfo = localMemberApi.load();
        logApi.updateLog("updateLog"
                , netLoginInfo.access_token
                , getByMemberId()
                , logInfo
                , getByServiceLog().id)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultCommitLog>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultCommitLog> netResult, NetResultCommitLog data) {
                        super.onSucceed(code, msg, netResult, data);
                        commit.setValue(data);

                        // Updates are reported with postUpdate, and new logs with postAddResult
                        // below, so the repository can tell the two cases apart.
                        mServiceLogsRepository.postUpdate(data);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultCommitLog> netResult, NetResultCommitLog data) {
                        super.onFailure(code, msg, netResult, data);
                        commit.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        commit.setValue(null);
                    }
                }));
    }

    private void commitToAdd(String logInfo) {
        NetLoginInfo netLoginInfo = localMemberApi.load();
        logApi.addLog("addLog"
                , netLoginInfo.access_token
                , getByMemberId()
                , logInfo)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultCommitLog>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultCommitLog> netResult, NetResultCommitLog data) {
                        super.onSucceed(code, msg, netResult, data);
                        commit.setValue(data);

                        mServiceLogsRepository.postAddResult(data);

                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultCommitLog> netResult, NetResultCommitLog data) {
                        super.onFailure(code, msg, netResult, data);

                        commit.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        commit.setValue(null);
                    }
                }));
    }

    public void setByMemberId(long byMemberId) {
        this.byMemberId = byMemberId;
    }

    public long getByMemberId() {
        return byMemberId;
    }
}
