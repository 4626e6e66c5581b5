/*
 * Fetches the entry URL list from the network and publishes it through one shared LiveData.
 * getUrls creates that holder on first use and returns the same one afterwards, so observers that
 * attach before or after a load watch the same stream. Each outcome posts a value: the parsed
 * NetUrls on success, null on error or failure.
 */
package so.ttq.apps.teaching.repositorys;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import so.ttq.apps.teaching.AppNetCallback;
import so.ttq.apps.teaching.NetCallback;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetGeneralApi;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetUrls;

public class WebURLRepository
{
    //net
    private                     NetGeneralApi       mNetGeneralApi;
    private                     MutableLiveData<NetUrls>    mUrls;

    private WebURLRepository()
    {
        // The API proxy is obtained once, when the singleton is built.
        mNetGeneralApi = NetApis.get(NetGeneralApi.class);
    }

    public static WebURLRepository getInstance()
    {
        return Inner.instance;
    }

    public LiveData<NetUrls> getUrls()
    {
        if (mUrls == null){
            mUrls = new MutableLiveData<>();
        }
        return mUrls;
    }

    /**
     * The callbacks post straight to mUrls, so the holder is made here if no getUrls came first.
     */
    public void loadUrls()
    {
        getUrls();
        mNetGeneralApi.getEnterUrlList("getEnterUrlList").enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetUrls>(){
            @Override
            public void onSucceed(int code, String msg, NetResult<NetUrls> result, NetUrls netDatas)
            {
                super.onSucceed(code, msg, result, netDatas);
                mUrls.postValue(netDatas);
            }

            @Override
            public void onError()
            {
                super.onError();
                // Null marks a failed load here and in onFailure, so observers must check for it
                // before reading the URLs.
                mUrls.postValue(null);
            }

            @Override
            public void onFailure(int code, String msg, NetResult<NetUrls> result, NetUrls netDatas)
            {
                super.onFailure(code, msg, result, netDatas);
                mUrls.postValue(null);
            }
        }));
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, under
     * the JVM's class-initialisation lock.
     */
    private static class Inner
    {
        private static final WebURLRepository instance = new WebURLRepository();
    }
}
