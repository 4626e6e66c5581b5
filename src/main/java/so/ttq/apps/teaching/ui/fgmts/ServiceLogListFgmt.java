/*
 * Shows a paged, pull-to-refresh list of service logs backed by a ServiceLogListViewModel, whose
 * scope (hosting activity, parent fragment or this fragment) is picked from a mode passed in the
 * arguments. onCreateContentView builds the list and adapter and sends swipe-refresh and load-more
 * requests to the view model. onViewCreated picks the view model and observes its refresh,
 * load-more, delete, update and add results, feeding them back into the adapter. Deleting goes
 * through a confirm dialog, then a progress dialog that is dismissed when the delete result
 * arrives. A delete reloads everything, while an edit or add refreshes the list.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.kits.V;
import cn.talnelor.android.widget.InitializeLayout;
import cn.talnelor.android.widget.recyclerview.ItemSplitLine;

import com.belbefen.apps.global.dlgs.AffirmDlg;
import com.belbefen.apps.global.dlgs.ProgressBarDlg;

import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetServiceLog;
import so.ttq.apps.teaching.ui.adapters.LogListAdapter;
import so.ttq.apps.teaching.ui.atys.EditLogAty;
import so.ttq.apps.teaching.ui.holders.LogListViewHolder;
import so.ttq.apps.teaching.viewmoleds.ServiceLogListViewModel;

public class ServiceLogListFgmt extends AppInitializeFgmt {
    private static final String TAG_ADAPTER_SERVICE_LOGS = "ttq.Tags:ServiceLogList";
    private static final String TAG_DLG_DELETE = "ttq.Dlg:deleteLog";
    private static final String TAG_DLG_PROGRESS_BAR = TAG_DLG_DELETE + ".progressBar";
    private SwipeRefreshLayout refreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LogListAdapter logListAdapter;
    private ServiceLogListViewModel viewModel;
    /**
     * Key under which the mode is stored, both in the arguments bundle and in the saved instance
     * state.
     */
    static final String KEY_VIEWMODEL_MODE = "ServiceLogListFgmt.ViewModelMode";
    private int viewModelMode;
    /**
     * Mode values: ACTIVITY and PARENT share one view model with the activity or the enclosing
     * fragment, so other fragments there see the same data; any other value, including 0 when
     * nothing was stored, falls to this fragment's own scope.
     */
    public static final int VIEWMODEL_MODE_ACTIVITY = 0x01;
    public static final int VIEWMODEL_MODE_THIS = 0x02;
    public static final int VIEWMODEL_MODE_PARENT = 0x03;

    public static ServiceLogListFgmt newInstance(int viewModelMode) {
        ServiceLogListFgmt fragment = new ServiceLogListFgmt();
        Bundle args = new Bundle();
        // The bundle is attached before it is filled; the fragment keeps this same Bundle object,
        // so the mode put on the next line is still read back in onViewCreated.
        fragment.setArguments(args);
        args.putInt(KEY_VIEWMODEL_MODE, viewModelMode);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved here so that, on restore, the value read in onViewCreated comes from the saved
        // state, which overrides the arguments.
        outState.putInt(KEY_VIEWMODEL_MODE, viewModelMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected InitalizeResultChecker getInitalizeResultChecher() {
        // Combines a network-result check and a list check into the one checker this fragment
        // hands to its base class for judging the initial load.
        return new InitalizeResultChecker.WrapInitalizeResultChecker(new InitalizeResultChecker.NetInitalizeResultChecker(getContext()),
                new InitalizeResultChecker.ListInitalizeResultChecker(getContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) viewModelMode = bundle.getInt(KEY_VIEWMODEL_MODE);
        // Saved state is read after the arguments and so wins: arguments saying ACTIVITY with
        // saved state saying THIS gives THIS.
        if (savedInstanceState != null) viewModelMode = savedInstanceState.getInt(KEY_VIEWMODEL_MODE);

        switch (viewModelMode) {
            case VIEWMODEL_MODE_ACTIVITY:
                viewModel = ViewModelProviders.of(getActivity()).get(ServiceLogListViewModel.class);
                break;
            case VIEWMODEL_MODE_PARENT:
                viewModel = ViewModelProviders.of(getParentFragment()).get(ServiceLogListViewModel.class);
                break;
            case VIEWMODEL_MODE_THIS:
            default:
                viewModel = ViewModelProviders.of(this).get(ServiceLogListViewModel.class);
        }

        // Hands the chosen view model to the base class, whose initial load result is later read
        // back in afterContent.
        setInitalizeViewModel(viewModel);

        viewModel.getRefresh().observe(this, (logs) -> {
            // A null refresh result is ignored; a list replaces the adapter's content, marks
            // load-more ready for the next page and stops the swipe spinner.
            if (logs != null) {
                logListAdapter.reset(logs);
                logListAdapter.setLoadMoreResultComplete();
                refreshView.setRefreshing(false);
            }
        });

        viewModel.getLoadMore().observe(this, new Observer<List<NetServiceLog>>() {
            @Override
            public void onChanged(@Nullable List<NetServiceLog> logs) {
                // Null means the page failed, an empty list means there are no more pages, and
                // anything else, say 3 logs, is appended with load-more left ready for the next
                // page.
                if (logs == null)
                    logListAdapter.setLoadMoreResultError();
                else if (logs.size() == 0)
                    logListAdapter.setLoadMoreResultEmpty();
                else {
                    logListAdapter.appends(logs);
                    logListAdapter.setLoadMoreResultComplete();
                }
            }
        });

        viewModel.getDelete().observe(this, new Observer<NetResult>() {
            @Override
            public void onChanged(@Nullable NetResult netResult) {
                // Only a non-null delete result reloads the list; the progress dialog is dismissed
                // either way, so it never stays up after a result.
                if (netResult != null) doInitalize();
                dismissProgressBarDlg();
            }
        });

        // After an edit or an add the list is reloaded from the first page rather than patched in
        // place. A list not showing content (no logs yet) has nothing to refresh and is loaded
        // afresh.
        viewModel.getUpdate().observe(this, (netServiceLog -> {
            if (netServiceLog != null) refreshOrInitalize();
        }));

        viewModel.getAdd().observe(this, (netServiceLog -> {
            if (netServiceLog != null) refreshOrInitalize();
        }));
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root parameters are not applied here.
        View contentView = inflater.inflate(R.layout.app_fgmt_servicelogs_list, null);
        refreshView = V.find(contentView, R.id.app_servicelogs_refresh);
        recyclerView = V.find(contentView, R.id.app_servicelogs_list);
        layoutManager = new LinearLayoutManager(getContext());
        logListAdapter = new LogListAdapter(TAG_ADAPTER_SERVICE_LOGS);
        // Its changes all come on the main thread: notified at once, so that no layout runs between
        // a change of the list and its notification.
        logListAdapter.setHandler(null);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSplitLine().setDrawable(new ColorDrawable(getResources().getColor(R.color.global_split_line))).setStrokeWidthPx(1));
        recyclerView.setAdapter(logListAdapter);

        // Load-more is switched on once, before any data arrives; its state is then set by each
        // result handler.
        logListAdapter.activateLoadMore();

        logListAdapter.addOnItemEventListener((tag, event_tag, position, extra) -> {
            // Events are only handled when they carry this adapter's tag; the item at the event's
            // position is the log acted on.
            if (TAG_ADAPTER_SERVICE_LOGS.equals(tag)) {
                NetServiceLog netServicelog = logListAdapter.castGetItem(position);
                switch (event_tag) {
                    // delete event
                    case LogListViewHolder.EVENT_CODE_DELETE:
                        processDeleteLog(netServicelog);
                        break;
                    // update event
                    case LogListViewHolder.EVENT_CODE_EDIT:
                        processUpdateLog(netServicelog);
                        break;
                }
            }
        });

        // Both listeners only forward to the view model; their results come back through the
        // observers set up in onViewCreated.
        refreshView.setOnRefreshListener(() -> viewModel.doRefresh());
        logListAdapter.setOnLoadMoreListener(() -> viewModel.doLoadMore());

        return contentView;
    }

    @Override
    protected void afterContent() {
        super.afterContent();
        // The initialize value is read untyped and cast to the log list that the list checker
        // expects.
        List<NetServiceLog> serviceLogList = (List) viewModel.getInitalize().getValue();
        logListAdapter.reset(serviceLogList);
        // As after a refresh: a reload (after a delete) pages afresh, also when all was loaded.
        logListAdapter.setLoadMoreResultComplete();
    }


    public void doInitalize() {
        // Forces the base class to reset and run the initial load again, which ends in
        // afterContent resetting the adapter.
        forceResetInitalize();
    }

    private void refreshOrInitalize() {
        if (getInitializeLayout().getState() == InitializeLayout.STATE_CONTENT) viewModel.doRefresh();
        else doInitalize();
    }

    private void processUpdateLog(NetServiceLog netServicelog) {
        // Opens the edit screen with the view model's member id and the chosen log.
        startActivity(EditLogAty.enterIntent_Edit(viewModel.getByMemberId(), netServicelog));
    }

    private void processDeleteLog(NetServiceLog netServiceLog) {
        // The confirm dialog cannot be dismissed by back or outside touch; confirming shows the
        // progress dialog and starts the delete by log id, while cancelling does nothing.
        AffirmDlg affirmDlg = AffirmDlg.newInstance(null, getString(R.string.app_dlg_delete_log_hint), null, null);
        affirmDlg.setCancelable(false);
        affirmDlg.setCallback(new AffirmDlg.Callback() {
            @Override
            public void onFinish(String input) {
                showProgressBarDlg();
                viewModel.deleteLog(netServiceLog.id);
            }

            @Override
            public void onCancal(String input) {
            }
        });
        affirmDlg.show(getChildFragmentManager(), TAG_DLG_DELETE);
    }

    public void showProgressBarDlg() {
        ProgressBarDlg progressDlg = ProgressBarDlg.newInstance();
        progressDlg.setCancelable(false);
        progressDlg.show(getChildFragmentManager(), TAG_DLG_PROGRESS_BAR);
    }

    public void dismissProgressBarDlg() {
        // Found by tag instead of a kept reference, so it still works after the dialog was
        // recreated; when none is shown, nothing happens.
        ProgressBarDlg progressDlg = (ProgressBarDlg) getChildFragmentManager().findFragmentByTag(TAG_DLG_PROGRESS_BAR);
        if (progressDlg != null) progressDlg.dismiss();
    }

}
