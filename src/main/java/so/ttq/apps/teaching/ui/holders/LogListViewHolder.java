/*
 * Binds one service log row with its text and time, plus edit and delete buttons. Both buttons
 * share this holder as their click listener. Each click is reported through callItemEvent with
 * EVENT_CODE_EDIT or EVENT_CODE_DELETE and the row's current adapter position. The adapter's
 * listener then performs the action.
 */
package so.ttq.apps.teaching.ui.holders;

import android.view.View;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;

public class LogListViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder implements View.OnClickListener {
    public static final int EVENT_CODE_DELETE = 1;
    public static final int EVENT_CODE_EDIT = 2;


    private final TextView contentTv;
    private final TextView timeTv;


    public LogListViewHolder(View itemView) {
        super(itemView);
        //<editor-fold desc="控件定义">
        contentTv = V.find(itemView, R.id.app_item_servicelogs_content_tv);
        timeTv = V.find(itemView, R.id.app_item_servicelogs_time_tv);

        //</editor-fold>
        itemView.findViewById(R.id.app_item_servicelogs_edit_btn).setOnClickListener(this);
        itemView.findViewById(R.id.app_item_servicelogs_delete_btn).setOnClickListener(this);
    }

    //<editor-fold desc="日期设置">
    public void showDate(String value) {
        timeTv.setText(value);
    }
    //</editor-fold>

    //<editor-fold desc="内容设置">
    public void showContent(String value) {
        contentTv.setText(value);
    }
    //</editor-fold>

    @Override
    public void onClick(View v) {
        // The event carries no data, so the receiver must find the log entry from the adapter
        // position alone.
        switch (v.getId()) {
            case R.id.app_item_servicelogs_edit_btn:
                callItemEvent(EVENT_CODE_EDIT, getAdapterPosition(), null);
                break;
            case R.id.app_item_servicelogs_delete_btn:
                callItemEvent(EVENT_CODE_DELETE, getAdapterPosition(), null);
                break;
        }
    }
}
