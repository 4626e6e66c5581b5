/*
 * Warning dialog with a title, optional content and a single confirm button, built from
 * newInstance arguments. onViewCreated finds the views, and onActivityCreated fills them from the
 * arguments and wires the button. On recreation, onViewStateRestored refills them from the texts
 * saved in onSaveInstanceState. Empty title and button texts fall back to string resources, while
 * empty content is hidden. Every dismissal, from the button or otherwise, ends in one onFinish
 * call.
 */
package com.belbefen.apps.global.dlgs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import com.belbefen.apps.global.R;
import com.belbefen.apps.global.app.BasicsDlgFgmt;

/**
 * 警告对话框，只有一个确定按钮
 */

public class WarningDlg extends BasicsDlgFgmt implements View.OnClickListener, DialogInterface.OnShowListener {
    static final String KEY_TITLE = "WarningDlg:Title";
    static final String KEY_CONTENT = "WarningDlg:Content";
    static final String KEY_FINISH = "WarningDlg:Finish";
    /**
     * Not part of the saved state, so a recreated dialog has no callback until setCallback is
     * called again; cleared in onDestroy to drop the reference.
     */
    private Callback callback;
    //数据视图
    private TextView titleTv;
    private TextView contentTv;
    private Button finishBtn;

    @NonNull
    public static WarningDlg newInstance(String title, String content, String finish) {
        WarningDlg warning = new WarningDlg();
        Bundle args = new Bundle();
        warning.setArguments(args);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_FINISH, finish);
        return warning;
    }

    public WarningDlg() {
        //设置布局
        setLayoutId(R.layout.global_dlg_warning);
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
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
        titleTv = V.find(view, R.id.global_dlg_warning_title);
        contentTv = V.find(view, R.id.global_dlg_warning_content);
        finishBtn = V.find(view, R.id.global_dlg_warning_finish);
    }

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the view fields are set before processArgs writes to them.
        processArgs(getArguments());
        //加载点击事件
        finishBtn.setOnClickListener(this);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the shown texts, defaults included, so recreation restores exactly what was
        // displayed.
        outState.putString(KEY_TITLE, titleTv.getText().toString());
        outState.putString(KEY_CONTENT, contentTv.getText().toString());
        outState.putString(KEY_FINISH, finishBtn.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Null on first creation; on recreation it runs after onActivityCreated, so the saved
        // texts replace the argument texts.
        processArgs(savedInstanceState);
    }

    private void processArgs(Bundle args) {
        if (null != args) {
            String title = args.getString(KEY_TITLE, null);
            String content = args.getString(KEY_CONTENT, null);
            // A missing key gives null, which the show methods treat like an empty string.
            String finish = args.getString(KEY_FINISH, null);
            showTitle(title);
            showContent(content);
            showFinish(finish);
        }
    }

    public void showFinish(String text) {
        internalShowFinish(TextUtils.isEmpty(text) ? getString(R.string.global_dlgs_warning_finish_default) : text);
    }

    public void showContent(String text) {
        // Hides the content view rather than showing a default text.
        if (TextUtils.isEmpty(text)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            internalShowContent(text);
        }
    }

    public void showTitle(String text) {
        internalShowTitle(TextUtils.isEmpty(text) ? getString(R.string.global_dlgs_warning_title_default) : text);
    }

    private void internalShowTitle(String text) {
        titleTv.setText(text);
    }

    private void internalShowContent(String text) {
        contentTv.setText(text);
    }

    private void internalShowFinish(String text) {
        finishBtn.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The callback is not called here; onDismiss reports it, so the button and other
        // dismissals share one path.
        dismiss();
    }

    @CallSuper
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Callback temp = callback;
        if (null != temp) {
            // Called for every dismissal, so a listener cannot tell the button from the back key;
            // the callback receives the fragment's tag.
            temp.onFinish(getTag());
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        //将回调置空
        callback = null;
    }

    /**
     * 回调
     */
    public interface Callback {
        void onFinish(String tag);
    }
}
