/*
 * Fetches the treatment plan for one member and publishes it through the LiveData returned by
 * getInitalize. setByMemberId must be called before doInitalize, because the request sends
 * byMemberId as it stands and the field starts at 0. The reply, or null on failure or network
 * error, is delivered with postValue, which hands the value to the main thread, so the callback
 * may run on any thread.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import cn.talnelor.android.app.fgmts.initalize.InitalizeViewModel;

import so.ttq.apps.teaching.AppNetCallback;
import so.ttq.apps.teaching.NetCallback;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetContactApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultCurePlan;

public class CurePlanViewModel extends AndroidViewModel implements InitalizeViewModel {
    private final NetContactApi mNetContactApi = NetApis.get(NetContactApi.class);
    private final LocalMemberApi mLocalMemberApi;
    /**
     * Created in the constructor, so observers can attach before doInitalize runs.
     */
    private MutableLiveData<NetResultCurePlan> initalizeResult;

    private long byMemberId;

    public CurePlanViewModel(@NonNull Application application) {
        super(application);
        mLocalMemberApi = new LocalMemberApi(application);

        initalizeResult = new MutableLiveData<>();
    }

    public void setByMemberId(long byMemberId) {
        this.byMemberId = byMemberId;
    }

    public long getByMemberId() {
        return byMemberId;
    }

    @Override
    public LiveData getInitalize() {
        return initalizeResult;
    }

    @Override
    public void doInitalize() {
        NetLoginInfo netLoginInfo = mLocalMemberApi.load();
        mNetContactApi.treatment("treatment", netLoginInfo.access_token, byMemberId)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultCurePlan>() {

                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultCurePlan> netResult, NetResultCurePlan data) {
                        super.onSucceed(code, msg, netResult, data);

                        initalizeResult.postValue(data);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultCurePlan> netResult, NetResultCurePlan data) {
                        super.onFailure(code, msg, netResult, data);

                        // Failure and network error both publish null, so observers can't tell
                        // them apart from this LiveData alone.
                        initalizeResult.postValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        initalizeResult.postValue(null);
                    }
                }));
    }

}
