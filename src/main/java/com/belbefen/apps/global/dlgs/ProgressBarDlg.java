/*
 * Indeterminate progress dialog that shows a single hint text and is narrower than the base
 * dialog. The hint comes from the newInstance argument when the activity is created. After
 * recreation it comes from the text saved off the view in onSaveInstanceState, which
 * onViewStateRestored applies. An empty hint falls back to a string resource.
 */
package com.belbefen.apps.global.dlgs;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talnelor.android.kits.MetricsKits;
import cn.talnelor.android.kits.V;
import cn.talnelor.java.kits.CheckKit;

import com.belbefen.apps.global.R;
import com.belbefen.apps.global.app.BasicsDlgFgmt;

/**
 * 无限进度条，仅仅一个不确定的Dlg
 */

public class ProgressBarDlg extends BasicsDlgFgmt {
    static final String KEY_CONTENT = "ProgressBarDlg:Content";
    private TextView contentTv;

    @NonNull
    public static ProgressBarDlg newInstance() {
        return new ProgressBarDlg();
    }

    @NonNull
    public static ProgressBarDlg newInstance(String content) {
        ProgressBarDlg progress = ProgressBarDlg.newInstance();
        Bundle args = new Bundle();
        progress.setArguments(args);
        args.putString(KEY_CONTENT, content);
        return progress;
    }

    public ProgressBarDlg() {
        //设置布局文件Id
        setLayoutId(R.layout.global_dlg_progressbar);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base call sets 90 percent of screen width, and the line below replaces it with 70
        // percent, so a 1080 pixel screen gives 756 instead of 972.
        super.onCreate(savedInstanceState);
        //设置宽度
        setWidth((int) (MetricsKits.getScreenWidth(getContext()) * 0.70f));
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentTv = V.find(view, R.id.global_dlg_progressbar_hint_tv);
    }

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are null when the no-argument newInstance was used, and then the layout's own
        // text stays.
        processArgs(getArguments());
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the displayed text, which already includes any default, so the restored dialog
        // shows exactly the same hint.
        outState.putString(KEY_CONTENT, contentTv.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Null on first creation; on recreation the saved hint is applied after the arguments and
        // wins.
        processArgs(savedInstanceState);
    }

    private void processArgs(Bundle args) {
        if (null != args) {
            showContentText(args.getString(KEY_CONTENT, null));
        }
    }

    public void showContentText(String text) {
        // contentTv must already be found, so this is only valid after onViewCreated.
        internalShowContentText(CheckKit.Text.isEmpty(text) ? getString(R.string.global_dlgs_progressbar_content_default) : text);
    }

    private void internalShowContentText(String text) {
        contentTv.setText(text);
    }
}
