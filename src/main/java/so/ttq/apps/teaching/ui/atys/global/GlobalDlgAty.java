/*
 * Transparent host activity that shows one global dialog fragment per GlobalDlgTask it receives
 * from GlobalDlgManager. It resolves the fragment class from the task's theme, passes the task's
 * JSON arguments, and shows it under a fixed tag. When the fragment reports exit, or when no class
 * exists for the theme, it finishes. It also asks GlobalDlgService to dismiss, which clears the
 * manager's current dialog so the next queued task can show.
 */
package so.ttq.apps.teaching.ui.atys.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;

import so.ttq.apps.teaching.ui.atys.AppAty;

//弹窗展示的载体
public class GlobalDlgAty extends AppAty {
    static final String KEY_DLG = "GlobalDlgAty.Key:Dlg";
    static final String TAG_CURRENT_DLG = "GlobalDlgAty.Tag:CurrentDlg";

    @Override
    public void onAttachFragment(Fragment fgmt) {
        super.onAttachFragment(fgmt);
        if (fgmt instanceof GlobalDlgFgmt) {
            ((GlobalDlgFgmt) fgmt)
                    .setCallback(new GlobalDlgFgmt.Callback() {
                        @Override
                        public void onExit() {
                            finishAndNotifyManagerRemoveTask();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A recreated activity gets its dialog back from the restored fragment.
            if (savedInstanceState == null) onNewIntent(getIntent());
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The task was put here by GlobalDlgManager.postShow under the same key.
        GlobalDlgTask task = intent.getParcelableExtra(KEY_DLG);

        GlobalDlgFgmt dlgFgmt = createDlg(task.style);
        if (dlgFgmt != null) {
            dlgFgmt.setArgsJson(task.argsJson);
            // The fixed tag means a second intent arriving while a dialog is up adds another
            // fragment under the same tag.
            dlgFgmt.show(getSupportFragmentManager(), TAG_CURRENT_DLG);
        } else {
            finishAndNotifyManagerRemoveTask();
            Log.d("GlobalDlgAty", "没有配置主题对话框");
        }
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    private GlobalDlgFgmt createDlg(GlobalDlgTask.Style style) {
        // A theme with no mapping, including the default 0, yields null and takes the finish
        // branch in onNewIntent.
        Class targetDlg = GlobalDlgTheme.Factory.get(style.theme);
        if (targetDlg == null) {
            return null;
        }
        // Instantiation by class name uses the no-argument constructor, so every dialog class
        // returned by the factory needs one.
        GlobalDlgFgmt fgmt = (GlobalDlgFgmt) DialogFragment.instantiate(this, targetDlg.getName());
        fgmt.setCancelable(style.isCancelable);
        return fgmt;
    }

    private void finishAndNotifyManagerRemoveTask() {
        finish();
        notifyManagerRemoveTask();
    }

    private void notifyManagerRemoveTask() {
        // Sends the dismiss action, which ends in GlobalDlgManager.removeCurrent.
        GlobalDlgService.dismiss(this);
    }

}
