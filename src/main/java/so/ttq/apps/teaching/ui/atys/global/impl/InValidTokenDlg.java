/*
 * Shows a dialog telling the user their login token is no longer valid and sends them back to the
 * login screen. Title, message and button text come from an Args object decoded from the JSON that
 * getArgsJson() returns. Any text left empty keeps the layout's default. The button closes the
 * dialog and starts LoginAty as a fresh task.
 */
package so.ttq.apps.teaching.ui.atys.global.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.SingleInstance;
import so.ttq.apps.teaching.ui.atys.LoginAty;
import so.ttq.apps.teaching.ui.atys.global.GlobalDlgFgmt;

public class InValidTokenDlg extends GlobalDlgFgmt {

    private TextView titleTv, contentTv, btn;

    public InValidTokenDlg() {
        super();
        setLayoutId(R.layout.app_dlg_token_invalid);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv = view.findViewById(R.id.app_dlg_title_tv);
        contentTv = view.findViewById(R.id.app_dlg_content_tv);
        btn = view.findViewById(R.id.app_dlg_finish);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gson keeps the "" initializers for fields missing from the JSON, and TextUtils.isEmpty
        // also treats an explicit null as empty, so either way the layout text stays.
        Args args = SingleInstance.GSON.fromJson(getArgsJson(), Args.class);
        if (!TextUtils.isEmpty(args.titleStr)) titleTv.setText(args.titleStr);
        if (!TextUtils.isEmpty(args.contentStr)) contentTv.setText(args.contentStr);
        if (!TextUtils.isEmpty(args.btnStr)) btn.setText(args.btnStr);
        btn.setOnClickListener(v -> disposeFinish());
    }

    private void disposeFinish() {
        // Dismiss first, then start the login screen with NEW_TASK plus CLEAR_TASK so the
        // activities already in the task are removed.
        dismiss();
        Intent i = LoginAty.createEnterIntent();
        // setFlags replaces any flags the intent already had; CLEAR_TASK works only with NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    // 构建实例参数
    public static class Args extends GlobalDlgFgmt.BaseArgs {
        /**
         * Empty defaults mean "use the layout text"; only non-empty values replace it.
         */
        public String titleStr = "", contentStr = "";
        public String btnStr = "";
    }

}
