/*
 * Application subclass that keeps a static reference to itself and builds its Route lazily on the
 * first request.
 */
package so.ttq.apps.teaching;

import android.app.Application;

import cn.talnelor.android.route.impl.Route;

public class TeachingApp extends Application {
    private Route mRoute;
    private static TeachingApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        mInstance = this;
    }

    public static TeachingApp getInstance() {
        return mInstance;
    }

    public Route getRoute() {
        if (mRoute == null) {
            mRoute = new Route(this);
            // The rule manager is fetched once, when the Route is created; its return value is not
            // kept.
            mRoute.getGlobalRuleManager();
        }
        return mRoute;
    }
}
