/*
 * Queue that shows global dialogs one at a time. The constructor starts a worker thread that
 * loops. It blocks on the semaphore while there is no context, while a dialog is current, or while
 * no task is pending. Otherwise it takes the first task, marks it current, and posts the launch of
 * GlobalDlgAty to the main thread after the task's delay. Each of initContext, add, del and
 * removeCurrent releases a permit to wake the worker. removeCurrent, called through
 * GlobalDlgService on dismiss, is what lets the next task show.
 */
package so.ttq.apps.teaching.ui.atys.global;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.TreeSet;
import java.util.concurrent.Semaphore;

//弹窗队列管理
final class GlobalDlgManager {

    private final static String TAG = "GlobalDlgManager";
    /**
     * GlobalDlgTask.compareTo returns 0 for every pair, so this set treats all tasks as one.
     * contains is true whenever the set is non-empty, and add therefore replaces the pending task,
     * leaving at most one.
     */
    private final TreeSet<GlobalDlgTask> sets = new TreeSet<>();
    /**
     * Starts with one permit, so the worker's first acquire returns immediately and the loop
     * rechecks its state.
     */
    private final Semaphore semaphore = new Semaphore(1);
    private Context context;
    private GlobalDlgTask currentDlg = null;
    /**
     * Activities must be started from the main thread, so show requests are posted here from the
     * worker.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    //------------------单例
    private static class Inner {
        private static final GlobalDlgManager INSTANCE = new GlobalDlgManager();
    }

    static GlobalDlgManager getInstance() {
        return GlobalDlgManager.Inner.INSTANCE;
    }

    private GlobalDlgManager() {
        // The worker starts when getInstance first creates the singleton.
        new Thread(() -> {
            try {
                disposeLooper();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        })
                .start();
    }

    private void disposeLooper() throws InterruptedException {
        while (true) {
            if (context == null) {
                Log.d(TAG, "context is Null");
                //等待唤醒
                semaphore.acquire();
            } else if (currentDlg != null) {
                Log.d(TAG, "current Not Null");
                //等待唤醒
                semaphore.acquire();
            } else {
                GlobalDlgTask task = first();
                if (task == null) {
                    Log.d(TAG, "first Task is Null");
                    //等待唤醒
                    semaphore.acquire();
                } else {
                    currentDlg = task;
                    // For example, a task added while another dialog is showing keeps the default
                    // 2000 ms. It appears two seconds after the worker picks it up following
                    // removeCurrent.
                    uiHandler.postDelayed(() -> postShow(task), currentDlg.delayedShowTime);
                }
            }
        }
    }

    void initContext(Application context) {
        this.context = context;
        if (this.context != null) {
            semaphore.release();
        }
    }

    final synchronized GlobalDlgTask first() {
        return sets.pollFirst();
    }

    final synchronized void add(GlobalDlgTask task) {
        //如果是第一个正在显示的
        if (sets.size() == 0 && currentDlg == null) {
            task.delayedShowTime = 0;
        }
        //移除相同的旧任务
        if (sets.contains(task)) {
            sets.remove(task);
            Log.d(TAG, "add remove =" + task);
        }
        sets.add(task);
        Log.d(TAG, "remove=" + task);
        semaphore.release();
    }

    final synchronized void del(GlobalDlgTask task) {
        if (sets.contains(task)) {
            sets.remove(task);
            //唤醒工作线程
            semaphore.release();
        }
    }

    final synchronized void removeCurrent() {
        if (currentDlg != null) {
            // Releases a permit only when a dialog was current, so repeated dismiss requests do
            // not wake the worker.
            currentDlg = null;
            semaphore.release();
            Log.d(TAG, "current=null");
        }
    }

    private void postShow(GlobalDlgTask task) {
        Intent intent = new Intent(context, GlobalDlgAty.class);
        // Needed because context is the Application, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(GlobalDlgAty.KEY_DLG, task);
        context.startActivity(intent);
    }
}
