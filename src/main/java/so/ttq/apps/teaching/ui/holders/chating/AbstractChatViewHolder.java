/*
 * Base holder for chat list rows. Each subclass draws one message in refresh. A holder can also
 * keep a reference to the ChatingAdapter it was bound from.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.view.View;

import so.ttq.apps.teaching.apis.net.results.NetChatMessage;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;
import so.ttq.apps.teaching.ui.adapters.ChatingAdapter;

public abstract class AbstractChatViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder {
    /**
     * Stays null until setDependAdapter is called.
     */
    private ChatingAdapter chatingAdapter;

    public AbstractChatViewHolder(View itemView) {
        super(itemView);
    }

    abstract public void refresh(NetChatMessage msg);

    public void setDependAdapter(ChatingAdapter adapter) {
        this.chatingAdapter = adapter;
    }

    public ChatingAdapter getDependAdapter() {
        return chatingAdapter;
    }
}
