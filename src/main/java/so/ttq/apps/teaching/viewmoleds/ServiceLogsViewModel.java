/*
 * Holds only a member id, which callers set and read and which is 0 until set; it makes no
 * requests and keeps no other state.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

public class ServiceLogsViewModel extends AndroidViewModel {
    public ServiceLogsViewModel(@NonNull Application application) {
        super(application);
    }

    private long byMemberId;

    public long getByMemberId() {
        return byMemberId;
    }

    public void setByMemberId(long byMemberId) {
        this.byMemberId = byMemberId;
    }

}
