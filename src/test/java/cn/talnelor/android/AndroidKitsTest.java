/*
 * Robolectric tests for the cn.talnelor Android helpers: each test builds an activity, drives a
 * widget or helper inside it, and drains the main looper so that posted work runs before the
 * asserts. The load-more tests share one list builder whose footer holder records every state it
 * is told to show, so the assertions can read the footer's history as a string. Some tests have no
 * assertion and pass as long as the calls throw nothing.
 */
package cn.talnelor.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.talnelor.android.app.dlgs.DlgFgmt;
import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.kits.KeyboardKits;
import cn.talnelor.android.kits.V;
import cn.talnelor.android.widget.InitializeLayout;
import cn.talnelor.android.widget.recyclerview.adapter.BaseRecyclerViewAdapter.BaseRecyclerViewHolder;
import cn.talnelor.android.widget.recyclerview.adapter.LoadMoreRecyclerViewAdapter;
import so.ttq.apps.teaching.ui.fgmts.AppInitializeFgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Android kits and widgets of cn.talnelor: dialogs, touch and click helpers, load-more lists and
 * initialize fragments.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidKitsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity; setup()
     * drives it to the resumed state.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * A minimal activity whose every touch passes through KeyboardKits, so the keyboard helper is
     * exercised by a real dispatch.
     */
    public static class TouchAty extends Activity {
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return KeyboardKits.onTouchCurrentViewExceptHideKey(this, ev);
        }
    }

    private static void idle() {
        // Runs every task already queued on the main looper, including tasks posted by the code
        // under test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDialogShownWithoutSizeSettersWrapsItsContent() {
        DlgFgmt dlg = new DlgFgmt();
        dlg.show(activity.getSupportFragmentManager(), "dlg");
        // show() only commits the transaction; running it now creates the dialog, so getDialog()
        // below is not null.
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        WindowManager.LayoutParams values = dlg.getDialog().getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, values.width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, values.height);
    }

    @Test
    public void hidingTheKeyboardFromDispatchTouchEventDispatchesTheTouch() {
        TouchAty aty = Robolectric.buildActivity(TouchAty.class).setup().get();
        // There is no assertion: the test passes if dispatching a down event at (10, 10) throws
        // nothing.
        aty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void clickRunsTheGivenListener() {
        List<View> clicked = new ArrayList<>();
        View view = new View(activity);
        V.click(view, clicked::add);
        // The test expects exactly one recorded listener call once V.click returns, with no tap
        // made by the test.
        assertEquals(1, clicked.size());
    }

    /** A load-more list in the activity, its footer telling what it shows. */
    private RecyclerView loadMoreList(List<String> shown) {
        // An anonymous adapter whose other rows are empty views that bind nothing, so only the
        // footer's state calls matter.
        LoadMoreRecyclerViewAdapter<BaseRecyclerViewHolder> adapter = new LoadMoreRecyclerViewAdapter<BaseRecyclerViewHolder>("list") {
            @Override
            protected BaseRecyclerViewHolder createOtherViewHolder(ViewGroup parent, int viewType) {
                return new BaseRecyclerViewHolder(new View(parent.getContext()));
            }

            @Override
            protected LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
                return new LoadMoreViewHolder(new View(parent.getContext())) {
                    // Each state call appends its word, which keeps the order in which the adapter
                    // switched the footer.
                    public void showLoadMore() { shown.add("load"); }
                    public void showError() { shown.add("error"); }
                    public void showEmpty() { shown.add("empty"); }
                };
            }

            @Override
            protected void onBindOtherViewHolder(BaseRecyclerViewHolder holder, int position, int type) {
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Attaching the list to the activity gives it a window, so layout and binding actually
        // happen.
        activity.setContentView(list);
        return list;
    }

    @Test
    public void aFailedLoadShowsTheErrorWithoutLoadingAgain() {
        List<String> shown = new ArrayList<>();
        LoadMoreRecyclerViewAdapter<?> adapter = (LoadMoreRecyclerViewAdapter<?>) loadMoreList(shown).getAdapter();
        // Loading shows first; the error result must then not start another load, so the history
        // ends at [load, error] with no second load.
        adapter.activateLoadMore();
        idle();
        adapter.setLoadMoreResultError();
        idle();
        assertEquals("[load, error]", shown.toString());
    }

    @Test
    public void aPageLandingBeforeAPendingLayoutKeepsTheListConsistent() {
        RecyclerView list = loadMoreList(new ArrayList<>());
        LoadMoreRecyclerViewAdapter<?> adapter = (LoadMoreRecyclerViewAdapter<?>) list.getAdapter();
        // 20 rows, followed by idle so the first layout has run before the race below is set up.
        adapter.reset(Collections.nCopies(20, "row"));
        idle();
        // The page's reply is queued, then a layout is asked for before it is handled.
        new Handler(Looper.getMainLooper()).post(() -> adapter.appends(Collections.nCopies(5, "row")));
        // Position 24 exists only after the append: 20 + 5 rows fill positions 0 to 24.
        list.scrollToPosition(24);
        idle();
        list.scrollToPosition(0);
        idle();
        // 26 is the 25 rows plus one more item that the adapter keeps beyond the rows.
        assertEquals(26, list.getLayoutManager().getItemCount());
    }

    @Test
    public void anInitializeFragmentWithoutContainerCreatesItsLayout() {
        AppInitializeFgmt fgmt = new AppInitializeFgmt() {
            @Override
            public View onCreateContentView(LayoutInflater inflater) {
                return new View(inflater.getContext());
            }

            @Override
            protected InitalizeResultChecker getInitalizeResultChecher() {
                // No checker is given, because this test covers view creation only, not the result
                // of initialization.
                return null;
            }
        };
        // With a null container and null saved state, onCreateView must still wrap the content
        // view in an InitializeLayout.
        assertTrue(fgmt.onCreateView(LayoutInflater.from(activity), null, null) instanceof InitializeLayout);
    }
}
