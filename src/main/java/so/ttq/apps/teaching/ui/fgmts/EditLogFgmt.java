/*
 * Lets the user edit a log's text and submit it through an activity-scoped EditLogViewModel.
 * onViewCreated finds the views and the model, and onActivityCreated fills the editor, observes
 * the commit result and only then wires the button. A click hides the keyboard, shows a
 * non-cancelable progress dialog and commits the trimmed text. The observer removes the dialog
 * and, on a non-null result, finishes the activity with RESULT_OK.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.talnelor.android.kits.KeyboardKits;
import cn.talnelor.android.kits.V;

import com.belbefen.apps.global.dlgs.ProgressBarDlg;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.viewmoleds.EditLogViewModel;

public class EditLogFgmt extends AppFgmt implements View.OnClickListener {

    private EditLogViewModel viewMolde;

    private EditText edit;
    private Button addBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_editlog,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edit = V.find(view,R.id.app_addlog_edit);
        addBtn = V.find(view,R.id.app_addlog_add_btn);

        viewMolde = ViewModelProviders.of(getActivity()).get(EditLogViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //显示内容
        showEditContent(viewMolde.getByServiceLog().content);

        //监听提交结果
        viewMolde.getCommit().observe(this,(log)->{
            dismissCommitingDlg();
            if (log != null){
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        //添加点击监听
        addBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //处理响应点击
        KeyboardKits.hideSoftInput(getContext(),edit);

        // The dialog is shown before commit so it exists when the observer later looks it up by
        // tag.
        showCommitingDlg();

        String content = edit.getText().toString().trim();
        viewMolde.commit(content);
    }

    public void showEditContent(String content){
        content = content == null ? "" : content;
        content = content.trim();
        edit.setText(content);
        // Puts the cursor after the last character so typing continues the existing text.
        edit.setSelection(edit.length());
    }

    static final String TAG_DLG_COMMITING = "EditLogFgmt.Dlg:Commiting";

    public void showCommitingDlg(){
        ProgressBarDlg dlg = ProgressBarDlg.newInstance();
        // Non-cancelable, so the user cannot dismiss it while the commit is pending; only
        // dismissCommitingDlg removes it.
        dlg.setCancelable(false);
        dlg.show(getChildFragmentManager(),TAG_DLG_COMMITING);
    }

    public void dismissCommitingDlg(){
        // Found by the same tag used when showing; if no such dialog is attached, nothing happens.
        ProgressBarDlg dlg = (ProgressBarDlg) getChildFragmentManager().findFragmentByTag(TAG_DLG_COMMITING);
        if (dlg != null)
            dlg.dismiss();
    }
}
