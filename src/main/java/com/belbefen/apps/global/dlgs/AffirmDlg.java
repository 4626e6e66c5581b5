/*
 * Confirmation dialog with a title, optional content and confirm and cancel buttons, which reports
 * the choice to a Callback along with the fragment's tag. Texts come from the arguments set by
 * newInstance and are applied in onActivityCreated, once onViewCreated has found the views. On
 * recreation the texts saved from the views are applied again in onViewStateRestored. Empty texts
 * fall back to string resources, except content, which is hidden. The isClick flag keeps a button
 * press from also being reported as a cancel when the dismissal follows.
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
 * 确认对话框
 */

public class AffirmDlg extends BasicsDlgFgmt implements View.OnClickListener {
    static final String KEY_TITLE = "AffirmDlg:Title";
    static final String KEY_CONTENT = "AffirmDlg:Content";
    static final String KEY_FINISH = "AffirmDlg:Commit";
    static final String KEY_CANCAL = "AffirmDlg:Cancal";

    /**
     * Not saved with the instance, so a recreated dialog reports nothing until setCallback is
     * called again; cleared in onDestroy.
     */
    private Callback callback;
    //数据视图
    private TextView titleTv;
    private TextView contentTv;
    private Button finishBtn;
    private Button cancalBtn;
    /**
     * Set by either button before dismiss, so onDismiss reports a cancel only for dismissals made
     * without a button, such as the back key.
     */
    private boolean isClick = false;

    public AffirmDlg() {
        //设置布局
        setLayoutId(R.layout.global_dlg_affirm);
    }

    @NonNull
    public static AffirmDlg newInstance() {
        return new AffirmDlg();
    }

    @NonNull
    public static AffirmDlg newInstance(String title, String content, String finish, String cancal) {
        AffirmDlg affirm = AffirmDlg.newInstance();
        Bundle args = new Bundle();
        affirm.setArguments(args);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_FINISH, finish);
        args.putString(KEY_CANCAL, cancal);
        return affirm;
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
        titleTv = V.find(view, R.id.global_dlg_affirm_title);
        contentTv = V.find(view, R.id.global_dlg_affirm_content);
        finishBtn = V.find(view, R.id.global_dlg_affirm_finish);
        cancalBtn = V.find(view, R.id.global_dlg_affirm_cancal);
    }

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the view fields are already set when processArgs writes to
        // them.
        processArgs(getArguments());
        //加载点击事件
        finishBtn.setOnClickListener(this);
        cancalBtn.setOnClickListener(this);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves what is shown rather than the arguments, so texts changed through the show methods
        // survive recreation.
        outState.putString(KEY_TITLE, titleTv.getText().toString());
        outState.putString(KEY_CONTENT, contentTv.getText().toString());
        outState.putString(KEY_FINISH, finishBtn.getText().toString());
        outState.putString(KEY_CANCAL, cancalBtn.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Null on first creation, so only the arguments apply; on recreation this runs after
        // onActivityCreated, and the saved texts replace the argument texts.
        processArgs(savedInstanceState);
    }

    /**
     * A missing key yields null, which each show method treats like an empty text.
     */
    private void processArgs(Bundle args) {
        if (null != args) {
            String title = args.getString(KEY_TITLE, null);
            String content = args.getString(KEY_CONTENT, null);
            String finish = args.getString(KEY_FINISH, null);
            String cancal = args.getString(KEY_CANCAL, null);
            showTitle(title);
            showContent(content);
            showFinish(finish);
            showCancal(cancal);
        }
    }

    public void showCancal(String text) {
        internalShowCancal(TextUtils.isEmpty(text) ? getString(R.string.global_dlgs_affirm_cancal_default) : text);
    }

    public void showFinish(String text) {
        internalShowFinish(TextUtils.isEmpty(text) ? getString(R.string.global_dlgs_affirm_finish_default) : text);
    }

    /**
     * An empty or null text hides the view entirely instead of showing a default.
     */
    public void showContent(String text) {
        if (TextUtils.isEmpty(text)) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            internalShowContent(text);
        }
    }

    public void showTitle(String text) {
        internalShowTitle(TextUtils.isEmpty(text) ? getString(R.string.global_dlgs_affirm_title_default) : text);
    }

    @Override
    public void onClick(View v) {
        // Set first so that the onDismiss triggered by dismiss below does not send a second
        // onCancal.
        isClick = true;
        int id = v.getId();
        Callback temp = callback;
        // Only the confirm button id counts as finish; the cancel button and any other clicked
        // view report onCancal.
        if (R.id.global_dlg_affirm_finish == id) {
            if (null != temp) {
                temp.onFinish(getTag());
            }
        } else {
            if (null != temp) {
                temp.onCancal(getTag());
            }
        }
        dismiss();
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

    private void internalShowCancal(String text) {
        cancalBtn.setText(text);
    }

    @CallSuper
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Callback temp = callback;
        // For example, pressing back leaves isClick false and reports onCancal once, while a
        // button press was already reported in onClick.
        if (null != temp && !isClick) {
            temp.onCancal(getTag());
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        //将回调引用置为null
        callback = null;
    }

    /**
     * 回调
     */
    public interface Callback {
        void onFinish(String tag);

        void onCancal(String tag);
    }
}
