/*
 * Row for system messages of no known kind; a tap anywhere on it raises
 * EVENT_CODE_SYSTEM_UNDEFINED_CLICK with the current adapter position.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.view.View;

import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;

public class ChatSystemUndefinedViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder{
    public ChatSystemUndefinedViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(view -> callItemEvent(ChatEventCodes.EVENT_CODE_SYSTEM_UNDEFINED_CLICK,getAdapterPosition(),null));
    }
}
