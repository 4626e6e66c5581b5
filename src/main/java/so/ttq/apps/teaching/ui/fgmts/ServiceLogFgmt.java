/*
 * Hosts a child service-log list fragment and an add button for one member. The member id comes
 * from the activity-scoped ServiceLogsViewModel and is copied into a ServiceLogListViewModel
 * scoped to this fragment. The visibility hint is forwarded to the child, and the button opens the
 * log editor in add mode.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.atys.EditLogAty;
import so.ttq.apps.teaching.viewmoleds.ServiceLogListViewModel;
import so.ttq.apps.teaching.viewmoleds.ServiceLogsViewModel;

public class ServiceLogFgmt extends AppFgmt implements View.OnClickListener {

    private Button addLogBtn;

    private ServiceLogsViewModel viewModel;
    private ServiceLogListViewModel listViewModel;
    private ServiceLogListFgmt logListFgmt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_servicelogs, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new child instance is made on each onViewCreated call and replaces any list already in
        // the frame.
        logListFgmt = ServiceLogListFgmt.newInstance(ServiceLogListFgmt.VIEWMODEL_MODE_PARENT);

        addLogBtn = V.find(view, R.id.app_servicelogs_add_btn);

        viewModel = ViewModelProviders.of(getActivity()).get(ServiceLogsViewModel.class);
        // Scoped to this fragment rather than the activity, so its data is kept per instance of
        // this fragment.
        listViewModel = ViewModelProviders.of(ServiceLogFgmt.this).get(ServiceLogListViewModel.class);

        // Copies the current hint, so the child starts out matching this fragment's visibility.
        logListFgmt.setUserVisibleHint(getUserVisibleHint());

        getChildFragmentManager().beginTransaction()
                .replace(R.id.app_servicelog_list_frame, logListFgmt)
                .commit();
        listViewModel.setByMemberId(viewModel.getByMemberId());

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addLogBtn.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onViewCreated creates the child, hence the null check; the
        // copy made in onViewCreated covers that case.
        if (logListFgmt != null)
            logListFgmt.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the add button is handled.
        switch (v.getId()) {
            case R.id.app_servicelogs_add_btn:
                enterAddLog();
                break;
        }
    }


    //* 进入添加日志
    public void enterAddLog() {
        // Opens the editor in add mode for the member id held by the activity-scoped view model.
        startActivity(EditLogAty.enterIntent_Add(viewModel.getByMemberId()));
    }

}
