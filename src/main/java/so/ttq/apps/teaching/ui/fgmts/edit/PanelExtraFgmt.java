/*
 * Inflates the extra panel layout and holds no other logic; EditTextFgmt hides the extra tab in
 * onActivityCreated, so nothing on screen offers this panel.
 */
package so.ttq.apps.teaching.ui.fgmts.edit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.AppFgmt;

/**
 * 功能:
 * <li>提供额外信息</li>
 */
public class PanelExtraFgmt
        extends AppFgmt {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_extra_panel, null);
    }
}
