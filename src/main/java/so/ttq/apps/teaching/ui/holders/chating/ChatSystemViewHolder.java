/*
 * System-message row with a single text view, found once by id and left public so the binder sets
 * its text directly.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.view.View;
import android.widget.TextView;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;

/**
 * 系统聊天小气泡
 */

public class ChatSystemViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder {

    public final TextView tv;

    public ChatSystemViewHolder(View itemView) {
        super(itemView);
        this.tv = itemView.findViewById(R.id.app_include_tv);
    }
}
