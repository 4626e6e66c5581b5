/*
 * Keeps a patient search keyword, runs a paged patient search over the network and creates chats
 * with a chosen patient, exposing each result as LiveData for a screen to observe. doSearch stores
 * a new keyword and calls innerDoSearch, which starts a fresh page sequence and posts the first
 * page to the search result. doLoadMore then fetches the following pages for the same keyword into
 * the load-more LiveData. The pageInfo field is shared by both paths, and replacing it is what
 * makes pending load-more replies stale. Chat creation is separate and writes to whichever
 * LiveData getCreateChat last handed out.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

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

public class SearchPatientViewModel extends AndroidViewModel {
    private final LocalMemberApi memberApi;

    public SearchPatientViewModel(@NonNull Application application) {
        super(application);
        // Every method that needs the access token reloads login info through this API at call
        // time rather than keeping it in a field.
        this.memberApi = new LocalMemberApi(application);
        this.netContactApi = NetApis.get(NetContactApi.class);
        // The search result and keyword LiveData exist from construction, so their getters never
        // return null; the load-more and chat LiveData are made by their getters instead.
        this.mSearchResult = new MutableLiveData<>();
        this.mKeyword = new MutableLiveData<>();
    }

    /**
     * Replaced with a new instance by every search; doLoadMore compares the reference it captured
     * against this field to tell whether its reply still belongs to the current search.
     */
    private NetPageInfo pageInfo;

    private void innerDoSearch() {
        // A new object rather than a reset, so references captured by earlier load-more calls no
        // longer match and their late replies are ignored.
        pageInfo = NetPageInfo.newInstance();
        pageInfo.paging();
        NetLoginInfo loginInfo = memberApi.load();
        // The keyword sent is read from mKeyword, which doSearch sets just before calling here;
        // the page number and size come from the freshly paged pageInfo.
        netContactApi.searchPatientList("patientList", loginInfo.access_token, mKeyword.getValue(), pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatient>>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultList<NetPatient>> wrapper, NetResultList<NetPatient> payload) {
                        super.onSucceed(code, msg, wrapper, payload);
                        mSearchResult.setValue(payload.list);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultList<NetPatient>> wrapper, NetResultList<NetPatient> payload) {
                        super.onFailure(code, msg, wrapper, payload);
                        // Failure and error both post null, so an observer sees the same value for
                        // either and cannot tell them apart.
                        mSearchResult.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        mSearchResult.setValue(null);
                    }
                }));

    }

    /**
     * Requires a non-null kw, since kw.equals is called on it. Returns false without any request
     * when kw equals the stored keyword, so searching "li" twice in a row sends one request;
     * otherwise it stores kw, searches and returns true.
     */
    public boolean doSearch(String kw) {
        if (kw.equals(mKeyword.getValue()))
            return false;
        try {
            mKeyword.setValue(kw);
        } finally {
            innerDoSearch();
        }
        return true;
    }

    /**
     * Needs a prior doSearch, which creates pageInfo. The page is advanced before the request and
     * stepped back on failure or error. Results go to mLoadMore, so getLoadMore() must have been
     * called before a response arrives. A reply that comes after a new search replaced pageInfo is
     * dropped.
     */
    public void doLoadMore() {
        pageInfo.paging();
        // Captured before the request goes out, so each callback can compare it with the current
        // pageInfo when the reply comes back.
        final NetPageInfo page = pageInfo;
        NetLoginInfo loginInfo = memberApi.load();
        netContactApi.searchPatientList("patientList", loginInfo.access_token, mKeyword.getValue(), pageInfo.curr_page, pageInfo.page_count)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultList<NetPatient>>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultList<NetPatient>> wrapper, NetResultList<NetPatient> payload) {
                        super.onSucceed(code, msg, wrapper, payload);
                        if (page != pageInfo) return;
                        mLoadMore.setValue(payload.list);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultList<NetPatient>> wrapper, NetResultList<NetPatient> payload) {
                        super.onFailure(code, msg, wrapper, payload);
                        if (page != pageInfo) return;
                        mLoadMore.setValue(null);
                        // step the page back so the next load-more retries it
                        pageInfo.backing();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (page != pageInfo) return;
                        mLoadMore.setValue(null);
                        pageInfo.backing();

                    }
                }));
    }

    private final NetContactApi netContactApi;

    private MutableLiveData<List<NetPatient>> mSearchResult;

    public final LiveData<List<NetPatient>> getSearchResult() {
        return mSearchResult;
    }

    private MutableLiveData<List<NetPatient>> mLoadMore;

    /**
     * Created on the first call only; later calls return the same instance, so observers attached
     * at different times share one LiveData.
     */
    public final LiveData<List<NetPatient>> getLoadMore() {
        if (mLoadMore == null)
            mLoadMore = new MutableLiveData<>();
        return mLoadMore;
    }

    private MutableLiveData<String> mKeyword;

    public final LiveData<String> getKeyword() {
        return mKeyword;
    }

    private MutableLiveData<NetResultCreateChat> mCreateChat;

    public LiveData<NetResultCreateChat> getCreateChat() {
        // A new one for each chat to open, so it hands back no earlier chat.
        mCreateChat = new MutableLiveData<>();
        return mCreateChat;
    }

    /**
     * getCreateChat must have been called first, since the callbacks write to mCreateChat. The
     * field is read when the reply arrives, so if getCreateChat runs again meanwhile, the result
     * lands in the newer LiveData. The current time in milliseconds is sent along with the patient
     * id and chat type.
     */
    public void doCreateChat(long patientId, int chatType) {
        NetLoginInfo loginInfo = memberApi.load();
        netContactApi.newImChat("newImChat", loginInfo.access_token, System.currentTimeMillis(), patientId, chatType)
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultCreateChat>() {
                    @Override
                    public void onSucceed(int code, String msg, NetResult<NetResultCreateChat> wrapper, NetResultCreateChat payload) {
                        super.onSucceed(code, msg, wrapper, payload);
                        mCreateChat.setValue(payload);
                    }

                    @Override
                    public void onFailure(int code, String msg, NetResult<NetResultCreateChat> wrapper, NetResultCreateChat payload) {
                        super.onFailure(code, msg, wrapper, payload);
                        // A failed or errored creation posts null, the same way the search results
                        // in this class do.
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
