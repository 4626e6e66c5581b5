/*
 * Holds a patient's profile screen state: it fetches the profile for byMemberId from the contact
 * API and exposes the web links kept in the shared WebURLRepository. getInitalize and
 * getProfileData return the same LiveData, so observers of either get the profile, or null after a
 * failure or network error. Nickname, icon URL and patient id are only stored here for the screen
 * to read back; no request in this class sends them. setByMemberId has to be called before
 * doInitalize, because the request uses that field and it starts at 0.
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
import so.ttq.apps.teaching.apis.net.results.NetPatientProfile;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetUrls;
import so.ttq.apps.teaching.repositorys.WebURLRepository;

public class PatientProfileViewModel extends AndroidViewModel implements InitalizeViewModel {


    private final NetContactApi netMemberApi;
    /**
     * Created in the constructor, so observers can attach before doInitalize runs.
     */
    private MutableLiveData<NetPatientProfile> profile;

    private long byMemberId;
    private long patientId;
    private String nickName;
    private String iconUrl;

    /**
     * One shared instance; getUrls returns its LiveData, and loadUrls asks it to load, so the
     * result reaches observers through the repository, not through this view model.
     */
    private WebURLRepository mWebURLRepository;


    public PatientProfileViewModel(@NonNull Application application) {
        super(application);

        netMemberApi = NetApis.get(NetContactApi.class);
        profile = new MutableLiveData<>();

        mWebURLRepository = WebURLRepository.getInstance();
    }

    public void setByMemberId(long byMemberId) {
        this.byMemberId = byMemberId;
    }

    public long getByMemberId() {
        return byMemberId;
    }

    public void setNickname(String name) {
            this.nickName = name;
    }

    public void setIconUrl(String url) {
        this.iconUrl = url;
    }

    public String getNickname() {
        return nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public LiveData<NetPatientProfile> getProfileData() {
        return profile;
    }

    public LiveData<NetUrls> getUrls() {
        return mWebURLRepository.getUrls();
    }

    @Override
    public void doInitalize() {

        // A new LocalMemberApi is made on each call, and its saved login provides the access token
        // for the request.
        LocalMemberApi memberApi = new LocalMemberApi(getApplication());
        NetLoginInfo login = memberApi.load();
        netMemberApi.controlTarget("controlTarget", login.access_token, byMemberId)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetPatientProfile>() {

                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetPatientProfile> netResult, NetPatientProfile data) {
                        super.onSucceed(code, msg, netResult, data);
                        profile.setValue(data);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetPatientProfile> netResult, NetPatientProfile data) {
                        super.onFailure(code, msg, netResult, data);
                        profile.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        profile.setValue(null);
                    }
                }));
    }

    @Override
    public LiveData getInitalize() {
        // It returns the same instance as getProfileData, not a copy, so one setValue reaches
        // observers of both.
        return getProfileData();
    }

    public void loadUrls() {
        // Only delegates; call getUrls to observe what this load produces.
        mWebURLRepository.loadUrls();
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public long getPatientId() {
        return patientId;
    }
}
