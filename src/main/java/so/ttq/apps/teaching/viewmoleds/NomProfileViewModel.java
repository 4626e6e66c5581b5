/*
 * Loads the signed-in user's team details for a profile screen and handles logout. Both requests
 * read the saved login through a LocalMemberApi created per call and send its access token. The
 * team reply goes to the raw LiveData from getInitalize, and the logout reply goes to the LiveData
 * from getLogoutResult, which has to be fetched before logout's reply arrives. A successful logout
 * publishes the whole NetResult and then clears the stored login; in both flows, failures and
 * network errors publish null.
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
import so.ttq.apps.teaching.apis.net.NetLoginApi;
import so.ttq.apps.teaching.apis.net.NetTeamApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetTeam;

public class NomProfileViewModel extends AndroidViewModel implements InitalizeViewModel {

    /**
     * Made on the first getLogoutResult call; the logout callbacks write to it directly.
     */
    private MutableLiveData<NetResult> logoutResult;
    private NetTeamApi meTeamApi;
    private NetLoginApi mNetLoginApi;

    /**
     * Raw-typed; holds a NetTeam on success or null otherwise, so observers cast what they
     * receive.
     */
    private MutableLiveData initializeData;

    public NomProfileViewModel(@NonNull Application application) {
        super(application);
        mNetLoginApi = NetApis.get(NetLoginApi.class);
        meTeamApi = NetApis.get(NetTeamApi.class);

        initializeData = new MutableLiveData();
    }

    public LiveData<NetResult> getLogoutResult() {

        if (logoutResult == null) {
            logoutResult = new MutableLiveData<>();
        }

        return logoutResult;
    }

    @Override
    public LiveData getInitalize() {
        return initializeData;
    }

    @Override
    public void doInitalize() {

        LocalMemberApi memberApi = new LocalMemberApi(getApplication());
        NetLoginInfo login = memberApi.load();

        meTeamApi.getUserTeamInfor("userTeamInfor", login.access_token)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetTeam>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetTeam> netResult, NetTeam data) {
                        super.onSucceed(code, msg, netResult, data);

                        // postValue hands the value to the main thread instead of setting it in
                        // place, as the failure paths below do.
                        initializeData.postValue(data);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        initializeData.setValue(null);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetTeam> netResult, NetTeam data) {
                        super.onFailure(code, msg, netResult, data);

                        initializeData.setValue(null);
                    }
                }));
    }

    public void logout() {
        LocalMemberApi memberApi = new LocalMemberApi(getApplication());
        NetLoginInfo login = memberApi.load();

        mNetLoginApi.logout("logout", login.access_token)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult netResult, Object data) {
                        super.onSucceed(code, msg, netResult, data);

                        // setValue notifies active observers before it returns, so they run while
                        // the stored login still exists; clear() removes it afterwards.
                        logoutResult.setValue(netResult);
                        memberApi.clear();
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult netResult, Object data) {
                        super.onFailure(code, msg, netResult, data);
                        // A failed logout leaves the stored login in place.
                        logoutResult.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        logoutResult.setValue(null);
                    }
                }));
    }
}
