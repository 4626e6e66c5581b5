/*
 * IntentService that feeds GlobalDlgManager. The static show and dismiss helpers send intents
 * here. onHandleIntent, running on the service's worker thread, forwards show requests to
 * manager.add and dismiss requests to manager.removeCurrent. onCreate hands the Application to the
 * singleton manager so the queue can start GlobalDlgAty.
 */
package so.ttq.apps.teaching.ui.atys.global;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

public class GlobalDlgService extends IntentService {
    /**
     * Extra key for the GlobalDlgTask in show intents.
     */
    static final String KEY_DLG = "GlobalDlgService.Key:GlobalDlg";

    public GlobalDlgService() {
        super("GlobalDlgService");

    }

    private static final String TAG = "GlobalDlgService";
    public static final String ACTION_SHOW_DLG = "so.ttq.globaldlgs.action_new_dlg";
    public static final String ACTION_DISMISS_DLG = "so.ttq.globaldlgs.action_del_dlg";

    private long createTime;
    private GlobalDlgManager gdm;

    @Override
    public void onCreate() {

        super.onCreate();
        createTime = SystemClock.elapsedRealtime();
        gdm = GlobalDlgManager.getInstance();
        // Runs each time the service is created, and each call releases a permit in the manager.
        gdm.initContext(getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Intents without an action, or with any other action, are ignored.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (ACTION_SHOW_DLG.equals(action)) {
            disposeShow(intent);
        } else if (ACTION_DISMISS_DLG.equals(action)) {
            disposeDismiss(intent);
        }
    }

    private void disposeDismiss(Intent intent) {
        // Clears whichever dialog is current. The intent carries nothing that is used.
        gdm.removeCurrent();
    }

    private void disposeShow(Intent intent) {
        GlobalDlgTask task = intent.getParcelableExtra(KEY_DLG);
        gdm.add(task);
    }

    public static Intent createShowIntent(Context context, GlobalDlgTask task) {
        Intent intent = new Intent(context, GlobalDlgService.class);
        intent.setAction(ACTION_SHOW_DLG);
        intent.putExtra(KEY_DLG, task);
        return intent;
    }

    public static Intent createDismissIntent(Context context) {
        Intent intent = new Intent(context, GlobalDlgService.class);
        intent.setAction(ACTION_DISMISS_DLG);
        return intent;
    }

    public static void show(Context context, GlobalDlgTask task) {
        // Callers enqueue a dialog by passing a task built with a tag, priority, style theme and
        // arguments.
        context.startService(createShowIntent(context, task));
    }

    public static void dismiss(Context context) {
        Intent intent = new Intent(context, GlobalDlgService.class);
        intent.setAction(ACTION_DISMISS_DLG);
        // Builds the same intent as createDismissIntent. GlobalDlgAty calls this when its dialog
        // exits.
        context.startService(intent);
    }
}
