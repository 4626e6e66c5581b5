/*
 * Robolectric tests of the app-wide Route: each call chain names a target by intent or by uri,
 * binds a starting activity with by(), and enter() then starts an activity, reports a failure to
 * the try callbacks, or is stopped by an interceptor. The route comes from the TeachingApp
 * singleton, so each test clears at its end the rules and global try listeners it registered,
 * keeping other tests independent.
 */
package cn.talnelor.android.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.talnelor.android.route.exceptions.NotFoundRuleException;
import cn.talnelor.android.route.exceptions.NullIntentException;
import cn.talnelor.android.route.impl.Route;
import cn.talnelor.android.route.samples.SampleRule;
import so.ttq.apps.teaching.TeachingApp;
import so.ttq.apps.teaching.ui.atys.LoginAty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router the app builds: entering by intent or by uri, its rules, interceptors and tries.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * This is shared by all tests through the app instance, unlike the activity and the lists,
     * which are new for each test.
     */
    private final Route route = TeachingApp.getInstance().getRoute();
    private final List<Exception> globalTries = new ArrayList<>();
    private final List<Exception> callTries = new ArrayList<>();

    /**
     * Builds a rule that matches uri; transforms decides whether a match yields LoginAty's intent
     * with the matched uri under "from", or null.
     */
    private static SampleRule rule(final String uri, final boolean transforms) {
        return new SampleRule() {
            @Override
            protected Uri getRuleUri() {
                return Uri.parse(uri);
            }

            @Override
            public Intent transformIntent(Context context, Uri uri) {
                return transforms ? LoginAty.createEnterIntent().putExtra("from", uri.toString()) : null;
            }
        };
    }

    @Test
    public void enteringByIntentStartsThatActivity() {
        route.intent(LoginAty.createEnterIntent()).by(activity).enter();
        // The started intent is read back from the shadow, which records starts instead of
        // launching them.
        assertEquals(LoginAty.ACTION_LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void uriThatNoRuleMatchesReportsNotFoundToTheTryListeners() {
        route.getGlobalTryManager().register(globalTries::add);
        // The cast picks the enter overload that takes a try callback rather than an interceptor.
        route.uri("teaching://nowhere/page").by(activity).enter((TryManager.OnTryCallback) callTries::add);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The same kind of failure reaches both the global listener and the per-call callback.
        assertTrue(globalTries.get(0) instanceof NotFoundRuleException);
        assertTrue(callTries.get(0) instanceof NotFoundRuleException);
        // Removes the global listener so later tests on the shared route don't collect into this
        // list.
        route.getGlobalTryManager().clear();
    }

    @Test
    public void rulesTransformMatchedUrisAndInterceptorsStopEntering() {
        route.getGlobalRuleManager().register(rule("teaching://login/open", true));
        route.getGlobalRuleManager().register(rule("teaching://login/empty", false));

        // Query parameters don't take part in matching.
        route.uri("teaching://login/open?x=1").by(activity).enter((TryManager.OnTryCallback) callTries::add);
        // The whole uri, query included, reaches transformIntent and is stored in the extra.
        assertEquals("teaching://login/open?x=1",
                shadowOf(activity).getNextStartedActivity().getStringExtra("from"));

        route.uri("teaching://login/empty").by(activity).enter((TryManager.OnTryCallback) callTries::add);
        // Index 0 holds the first failure, since the successful enter above added nothing to
        // callTries.
        assertTrue(callTries.get(0) instanceof NullIntentException);

        route.uri("teaching://login/open").by(activity).enter((InterceptorManager.Interceptor) intent -> true);
        // getNextStartedActivity already removed the earlier start, so null here means the
        // interceptor returning true blocked this one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        route.getGlobalRuleManager().clear();
    }
}
