package so.ttq.apps.teaching;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetLoginApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the stand-in server the app is pointed at, waiting for
 * replies that arrive on other threads, following the screens the app starts, and pictures.
 */
public final class TestHost {
    private static StubServer server;

    private TestHost() {
    }

    /** Started once per class loader, before the app builds its Retrofit, and pointed at. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("teaching.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; network replies come on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view with this id, once shown: a page builds its list only when its first load has answered. */
    public static <T extends View> T waitForView(Activity activity, int id) {
        waitUntil("view " + activity.getResources().getResourceEntryName(id), () -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Lets work on other threads (image loading, network) finish and post its results. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity class the system would start for this intent, by its manifest. */
    public static String resolve(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        return info.activityInfo.name;
    }

    /** Starts, as the system would, the next activity that this one asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(resolve(intent));
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in at the server through the app's own api and stores it as LoginViewModel does. */
    public static NetLoginInfo storeLogin(String account, String password) {
        server();
        try {
            NetLoginInfo info = NetApis.get(NetLoginApi.class)
                    .login("login", System.currentTimeMillis(), account, password)
                    .execute().body().data;
            new LocalMemberApi(RuntimeEnvironment.getApplication()).save(info);
            return info;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The launcher's start with the storage permission allowed: the splash, its delay, and the
     * screen it starts.
     */
    public static <T extends Activity> T startApp() {
        server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        launcher.setClassName(app, resolve(new Intent(launcher)));
        try {
            Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent()
                    .getClassName()).asSubclass(Activity.class), launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3600));
            return follow(splash);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs, as the system would, the services the app asked to start (an IntentService handles
     * its intent on its own thread).
     */
    public static void runStartedServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The services bound with bindService, held as the system holds a bound service. */
    private static final java.util.Map<Class<?>, android.app.Service> boundServices = new java.util.HashMap<>();

    /**
     * Binds, as the system would, the app's service of this class for intents with this action:
     * the service is created, kept alive and hands out its binder (e.g. the media browser
     * service, whose binder holds it only weakly).
     */
    public static <T extends android.app.Service> T bindService(Class<T> cls, String action) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setComponent(new android.content.ComponentName(app, cls));
        org.robolectric.android.controller.ServiceController<T> controller =
                Robolectric.buildService(cls, intent).create();
        boundServices.put(cls, controller.get());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                controller.get().onBind(intent));
        return controller.get();
    }

    /**
     * Drops the view-model factory the lifecycle library keeps for the whole process: it holds the
     * Application it was first made with, and each test runs with a new one.
     */
    public static void freshViewModelFactory() {
        try {
            java.lang.reflect.Field f = android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory.class
                    .getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown TextView under root whose text is exactly this, or null. */
    public static android.widget.TextView findText(View root, CharSequence text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.TextView
                && text.toString().equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view as a finger would: the nearest clickable view at or above it takes it. */
    public static void tap(View view) {
        assertNotNull("nothing to tap", view);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pulls down from the top of a pull-to-refresh layout as a finger would. The layout tells its
     * listener once its spinner has slid into place, an animation Robolectric never draws to its
     * end: that last step is done here, for a pull the layout took.
     */
    public static void pullDown(android.support.v4.widget.SwipeRefreshLayout view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t,
                android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 600; y += 25) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y,
                    android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 650,
                android.view.MotionEvent.ACTION_UP, x, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue("the pull was not taken", view.isRefreshing());
        try {
            java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class
                    .getDeclaredField("mListener");
            f.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(view)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Doctor 13800000001 logged in, on the chat page of his chat 101 with patient 小雨 (page 1
     * of ContactActionsAty, as the session list opens it), its first page loaded.
     */
    public static so.ttq.apps.teaching.ui.atys.ContactActionsAty openChat101() {
        storeLogin("13800000001", "123456");
        bindService(so.ttq.apps.teaching.TempAudioPlayerService.class, "android.media.browse.MediaBrowserService");
        so.ttq.apps.teaching.ui.atys.ContactActionsAty chat = Robolectric.buildActivity(
                so.ttq.apps.teaching.ui.atys.ContactActionsAty.class,
                so.ttq.apps.teaching.ui.atys.ContactActionsAty.enterIntent(2001, 101, 501, "小雨", null, 1))
                .setup().get();
        android.support.v7.widget.RecyclerView list = waitForView(chat, R.id.app_chatting_list);
        waitUntil("first page", () -> list.getAdapter().getItemCount() > 0);
        return chat;
    }
    /**
     * Runs, as the system's download manager would, the downloads the app enqueued: each file is
     * fetched into its destination, the download marked done and its watchers told.
     */
    public static void runDownloads() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowDownloadManager manager = shadowOf(
                (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < manager.getRequestCount(); id++) {
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
            if (request.getStatus() == android.app.DownloadManager.STATUS_SUCCESSFUL) continue;
            File target = new File(request.getDestination().getPath());
            target.getParentFile().mkdirs();
            try (java.io.InputStream in = new java.net.URL(request.getUri().toString()).openStream();
                 FileOutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            request.setTotalSize(target.length());
            request.setBytesSoFar(target.length());
            request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        }
        app.getContentResolver().notifyChange(android.net.Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }
    /** The first fragment of this class in the manager or, depth first, in its children's. */
    public static <T extends android.support.v4.app.Fragment> T findFragment(
            android.support.v4.app.FragmentManager fm, Class<T> cls) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
            T inner = findFragment(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Long-presses the bubble of the chat message at this position (shown in list); answers the
     * options dialog it opened, or null.
     */
    public static so.ttq.apps.teaching.ui.dlgs.ChatingOptionsDlg longPressMessage(
            android.support.v4.app.FragmentActivity chat, android.support.v7.widget.RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.app_item_chating_content_parent).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return findFragment(chat.getSupportFragmentManager(), so.ttq.apps.teaching.ui.dlgs.ChatingOptionsDlg.class);
    }

    /** The titles of the options the dialog shows, in order. */
    public static java.util.List<String> shownOptions(so.ttq.apps.teaching.ui.dlgs.ChatingOptionsDlg options) {
        java.util.List<String> shown = new java.util.ArrayList<>();
        android.view.ViewGroup root = (android.view.ViewGroup) options.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((android.widget.TextView) root.getChildAt(i).findViewById(R.id.app_item_title_tv))
                        .getText().toString());
            }
        }
        return shown;
    }
}
