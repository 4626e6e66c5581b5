/*
 * Signs a user in with phone and password, stores the returned login locally, then publishes it
 * through getLoginResult. The saved NetLoginInfo is what the view models in this package read back
 * through LocalMemberApi to get an access token. Failures don't touch the LiveData; they show a
 * short toast instead, with the server's message or a fixed network-error text.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.widget.Toast;

import so.ttq.apps.teaching.AppNetCallback;
import so.ttq.apps.teaching.NetCallback;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetLoginApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;

public class LoginViewModel extends AndroidViewModel {

    private NetLoginApi loginApi;
    private LocalMemberApi memberApi;
    private MutableLiveData<NetLoginInfo> loginResult;

    public LoginViewModel(Application app) {
        super(app);
        loginApi = NetApis.get(NetLoginApi.class);
        memberApi = new LocalMemberApi(app);
        loginResult = new MutableLiveData<>();
    }

    public LiveData<NetLoginInfo> getLoginResult() {
        return loginResult;
    }

    public void login(String phone, String pwd) {

        // The current time in milliseconds is sent along with the phone and password.
        loginApi.login("login", System.currentTimeMillis(), phone, pwd)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetLoginInfo>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetLoginInfo> netResult, NetLoginInfo data) {
                        super.onSucceed(code, msg, netResult, data);

                        //保存登陆信息
                        memberApi.save(data);

                        // The login is saved before setValue, so an observer reacting to the
                        // result already finds it stored in LocalMemberApi.
                        loginResult.setValue(data);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetLoginInfo> netResult, NetLoginInfo data) {
                        super.onFailure(code, msg, netResult, data);

                        // netResult may be null on failure; then no toast is shown, and "" + turns
                        // a null msg into the text "null".
                        if (netResult != null)
                            Toast.makeText(getApplication(), "" + netResult.msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        Toast.makeText(getApplication(), "net error", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

}
