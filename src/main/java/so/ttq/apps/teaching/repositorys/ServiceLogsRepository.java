/*
 * A process-wide holder for the results of adding and updating service logs: producers hand a
 * NetResultCommitLog to a post method and observers read it from the matching LiveData, which
 * every caller shares through the single instance.
 */
package so.ttq.apps.teaching.repositorys;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import so.ttq.apps.teaching.apis.net.results.NetResultCommitLog;

public class ServiceLogsRepository
{
    private         MutableLiveData<NetResultCommitLog> updateResult = new MutableLiveData<>();
    private         MutableLiveData<NetResultCommitLog> addResult    = new MutableLiveData<>();

    private         ServiceLogsRepository()
    {

    }

    public static ServiceLogsRepository getInstance()
    {
        return Inner.instance;
    }

    public LiveData getAddResult()
    {
        return addResult;
    }

    /**
     * postValue may be called from any thread and is delivered on the main thread; several posts
     * before delivery leave only the last.
     */
    public void postAddResult(NetResultCommitLog result)
    {
        addResult.postValue(result);
    }

    public LiveData getUpdateResult()
    {
        return updateResult;
    }

    public void postUpdate(NetResultCommitLog result)
    {
        updateResult.postValue(result);
    }

    private static class Inner
    {
        private static ServiceLogsRepository instance = new ServiceLogsRepository();
    }
}
