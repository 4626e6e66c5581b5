/*
 * Fetches the users of one group chat and exposes the list, or null on failure or error, through
 * getInitalize. setChatId should be called before doInitalize, because the chat id is read when
 * the request is built and defaults to 0.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import cn.talnelor.android.app.fgmts.initalize.InitalizeViewModel;

import java.util.ArrayList;
import java.util.List;

import so.ttq.apps.teaching.AppNetCallback;
import so.ttq.apps.teaching.NetCallback;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetGroupApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetUser;

public class UsersViewModel extends AndroidViewModel implements InitalizeViewModel {
    /**
     * Defaults to 0; doInitalize sends whatever value is held here at the moment it is called.
     */
    private long mChatId;

    public void setChatId(long chatId) {
        mChatId = chatId;
    }

    public long getChatId() {
        return mChatId;
    }

    private final LocalMemberApi memberApi;

    public UsersViewModel(@NonNull Application application) {
        super(application);
        this.memberApi = new LocalMemberApi(application);
    }

    /**
     * Created by its field initialiser, so getInitalize returns a usable LiveData even before
     * doInitalize has run.
     */
    private final MutableLiveData<List<NetUser>> initalizeData = new MutableLiveData<>();
    private final NetGroupApi api = NetApis.get(NetGroupApi.class);

    @Override
    public void doInitalize() {
        NetLoginInfo info = memberApi.load();
        // Sends the chat id, the current time in milliseconds and the stored access token. Each
        // call issues a new request, and the replies post in the order they arrive.
        api.getUserFromGroup("getGroupChatPatientList", mChatId, System.currentTimeMillis(), info.access_token)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<ArrayList<NetUser>>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<ArrayList<NetUser>> wrapper, ArrayList<NetUser> payload) {
                        super.onSucceed(code, msg, wrapper, payload);
                        // The payload list is posted as received; failure and error below both
                        // post null instead.
                        initalizeData.setValue(payload);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<ArrayList<NetUser>> wrapper, ArrayList<NetUser> payload) {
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

    @Override
    public LiveData getInitalize() {
        return initalizeData;
    }
}
