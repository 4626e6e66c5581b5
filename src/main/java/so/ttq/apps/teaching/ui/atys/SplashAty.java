/*
 * Splash screen that waits for a delay, then routes to guidance, the main screen or login.
 * onCreate places a SplashFgmt, restores the delay state and asks for permission to write external
 * storage. Only a grant posts delayedTask, which sets isDelayed and calls processEnter. A refusal,
 * or a case that needs an explanation, opens a dialog whose callbacks are rebound in
 * onAttachFragment. Those callbacks either request the permission again or send the user to the
 * app's settings and close the splash.
 */
package so.ttq.apps.teaching.ui.atys;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.talnelor.android.kits.IntentKits;
import cn.talnelor.android.kits.PermissionKits;

import com.belbefen.apps.global.dlgs.AffirmDlg;
import com.belbefen.apps.global.dlgs.WarningDlg;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.ui.fgmts.SplashFgmt;

public class SplashAty extends AppAty implements WarningDlg.Callback, AffirmDlg.Callback {
    static final String TAG_CONTENT = "Splash.Tag:Content";
    /**
     * Request code shared by the request and the three permission callbacks; results with other
     * codes are ignored here.
     */
    private static final int PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE = 1;
    /**
     * Default wait in milliseconds between the grant and routing, 3.5 seconds.
     */
    private static final long MAX_DELAYED_TIMEMILLIS = 3500L;
    private static final String KEY_DELAYED_TIME = "Splash.KEY:DelayedTime";
    private static final String KEY_IS_DELAYED = "Splash.KEY:IsDelayed";

    private static final String TAG_DLG_PERMISSION_DENIED = "Splash.Tag.Dlg:PermissionDenied";
    private static final String TAG_DLG_PERMISSION_EXPLAIN = "Splash.Tag.Dlg:PermissionExplain";

    private SplashFgmt fgmt;
    private long delayedTimeMillis = MAX_DELAYED_TIMEMILLIS;
    /**
     * Set only by delayedTask; processEnter does nothing until it is true.
     */
    private boolean isDelayed = false;
    /**
     * Created while the activity is constructed, so its tasks run on the main thread's looper.
     */
    private Handler uiHandler = new Handler();
    private Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            isDelayed = true;
            processEnter();
        }
    };

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Rebinding here lets a dialog restored after recreation still report its button presses
        // to this activity.
        if (fragment instanceof WarningDlg) {
            ((WarningDlg) fragment).setCallback(this);
        } else if (fragment instanceof AffirmDlg) {
            ((AffirmDlg) fragment).setCallback(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated splash uses the same wait and flag.
        outState.putLong(KEY_DELAYED_TIME, delayedTimeMillis);
        outState.putBoolean(KEY_IS_DELAYED, isDelayed);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // A splash left by back or recreation must not route later.
        uiHandler.removeCallbacks(delayedTask);
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        fgmt = (SplashFgmt) manager.findFragmentByTag(TAG_CONTENT);
        if (fgmt == null) {
            fgmt = new SplashFgmt();
            manager.beginTransaction().replace(android.R.id.content, fgmt, TAG_CONTENT).commit();
        }
        if (savedInstanceState != null) {
            // The defaults apply only if the keys are missing, and onSaveInstanceState always
            // writes both.
            delayedTimeMillis = savedInstanceState.getLong(KEY_DELAYED_TIME, 0);
            isDelayed = savedInstanceState.getBoolean(KEY_IS_DELAYED, false);
        }
        // The callbacks below check the request code passed here.
        waitPermission(PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE, Manifest.permission
                .WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onPermissionGranted(int requestCode, String... permissions) {
        super.onPermissionGranted(requestCode, permissions);
        if (requestCode == PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE) {
            // Routing starts only from a grant, delayedTimeMillis after it.
            uiHandler.postDelayed(delayedTask, delayedTimeMillis);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String... permissions) {
        super.onPermissionDenied(requestCode, permissions);
        if (requestCode == PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE) {
            WarningDlg.newInstance(getString(R.string.app_dlg_title_hint), getString(R.string
                            .app_permission_denied_external_storage),
                    getString(R.string.app_dlg_btn_affirm)).show(getSupportFragmentManager(),
                    TAG_DLG_PERMISSION_DENIED);
        }
    }

    @Override
    public void onPermissionExplain(int requestCode, String... permissions) {
        super.onPermissionExplain(requestCode, permissions);
        if (requestCode == PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE) {
            AffirmDlg.newInstance(getString(R.string.app_dlg_title_hint), getString(R.string
                            .app_permission_explain_external_storage),
                    getString(R.string.app_dlg_btn_affirm), getString(R.string.app_dlg_btn_cancal))
                    .show(getSupportFragmentManager(), TAG_DLG_PERMISSION_EXPLAIN);
        }
    }

    @Override
    public void onFinish(String tag) {
        // Confirming the denial warning goes to settings; confirming the explanation asks for the
        // permission again.
        if (TAG_DLG_PERMISSION_DENIED.equals(tag)) {
            enterSettings();
        } else if (TAG_DLG_PERMISSION_EXPLAIN.equals(tag)) {
            requestPermissionExternalStorage();
        }
    }

    @Override
    public void onCancal(String tag) {
        // Declining the explanation is handled like a denial and also goes to settings.
        if (TAG_DLG_PERMISSION_EXPLAIN.equals(tag)) {
            enterSettings();
        }
    }

    private void enterSettings() {
        Intent intent = IntentKits.createApplicationSettingsIntent(this, getPackageName());
        // The settings screen opens only if some activity can handle the intent, but the splash
        // finishes either way.
        if (IntentKits.checkIntent(this, intent)) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * 请求读写SDCard的权限
     */
    private void requestPermissionExternalStorage() {
        PermissionKits.requestPermission(this, PERMISSION_REQUEST_CODE_EXTERNAL_STORAGE, Manifest
                .permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 处理进入登录或主页界面
     */
    private void processEnter() {
        // Guards against routing before the delay has run.
        if (!isDelayed) {
            return;
        }
        /* 需要引导进入 */
        if (GuidanceAty.needEnter(this)) {
            finish();
            return;
        }

        LocalMemberApi localMemberApi = new LocalMemberApi(this);
        long memberId = localMemberApi.loginMemberId();

        /* 登陆过，进入主界面 */
        if (memberId != -1) {
            startActivity(MainAty.enterIntent());
            finish();
        }
        /* 没有登录过，进入登录界面 */
        else {
            startActivity(LoginAty.createEnterIntent());
            finish();
        }
    }
}
