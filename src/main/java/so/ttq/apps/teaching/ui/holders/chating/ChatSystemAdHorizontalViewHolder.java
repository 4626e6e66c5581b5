/*
 * System-message row for a horizontal ad strip: the row view is handed once to an
 * AdHorizontalIncluder, which the binder reaches through the public field.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.view.View;

import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;
import so.ttq.apps.teaching.ui.includes.AdHorizontalIncluder;

public class ChatSystemAdHorizontalViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder {

    public final AdHorizontalIncluder adhIncluder;

    public ChatSystemAdHorizontalViewHolder(View itemView) {
        super(itemView);
        this.adhIncluder = new AdHorizontalIncluder(itemView);
    }
}
