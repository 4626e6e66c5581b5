/*
 * Base for the app's activities. Each create registers a fragment lifecycle logger, which destroy
 * removes again. It also initializes the push SDK with PushHandlerService as its intent service.
 * Subclasses whose layout has the toolbar ids call initActionBar to make that toolbar the action
 * bar; after that, the getters return the found views and initHomeButton can set up the up arrow.
 */
package so.ttq.apps.teaching.ui.atys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import com.belbefen.apps.global.app.BasicsAty;
import com.belbefen.apps.global.logs.FgmtLifecycleLog;
import com.igexin.sdk.PushManager;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.services.push.PushHandlerService;

/**
 * 每个活动创建时都初始化推送，并注册
 * {@link PushHandlerService}
 */
public abstract class AppAty extends BasicsAty {

    private Toolbar toolbar;
    private View toolbarParent;
    private TextView titleTv;

    @Override
    protected void
    onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing true also covers fragments nested inside other fragments.
        getSupportFragmentManager()
                .registerFragmentLifecycleCallbacks(FgmtLifecycleLog.getInstance(), true);

        // Uses the application context so the push SDK keeps no reference to this activity.
        PushManager.getInstance().initialize(this.getApplicationContext(),null);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushHandlerService.class);
    }

    @Override
    protected void
    onDestroy() {
        super.onDestroy();
        getSupportFragmentManager()
                .unregisterFragmentLifecycleCallbacks(FgmtLifecycleLog.getInstance());
    }

    /**
     * Must run after setContentView, because the views are looked up in the current layout; the
     * three getters return null until then.
     */
    protected final void
    initActionBar() {
        this.toolbar = V.find(this, R.id.app_toolbar);
        this.toolbarParent = V.find(this, R.id.app_toolbar_parent);
        this.titleTv = V.find(this, R.id.app_title_tv);
        super.setSupportActionBar(toolbar);
    }

    public final TextView
    getTitleTextView() {
        return titleTv;
    }

    public final Toolbar
    getToolbar() {
        return toolbar;
    }

    public final View
    getToolbarParent() {
        return toolbarParent;
    }

    /**
     * Needs an action bar in place, such as the one initActionBar sets. It blanks title and
     * subtitle and shows the up arrow on the home button.
     */
    public static void
    initHomeButton(AppAty aty) {
        aty.getSupportActionBar().setTitle("");
        aty.getSupportActionBar().setSubtitle("");
        aty.getSupportActionBar().setHomeButtonEnabled(true);
        aty.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
