/*
 * Lists service log entries in a load-more list, showing each entry's text and its time to the
 * minute.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetServiceLog;
import so.ttq.apps.teaching.ui.holders.LogListViewHolder;

public class LogListAdapter extends AppLoadMoreRecyclerViewAdapter<LogListViewHolder> {

    /**
     * Uses the default locale and time zone. SimpleDateFormat is not thread-safe, so this shared
     * instance fits calls from a single thread.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    public LogListAdapter(String tag) {
        super(tag);
    }

    @Override
    protected LogListViewHolder createOtherViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.app_item_servicelogs, parent, false);
        return new LogListViewHolder(view);
    }

    @Override
    protected void onBindOtherViewHolder(LogListViewHolder holder, int position, int viewType) {
        NetServiceLog serviceLog = this.castGetItem(position);
        holder.showContent(serviceLog.content);
        // add_time is in seconds; the long literal keeps the product from overflowing int. For
        // example, 1500000000 becomes 1500000000000 ms.
        holder.showDate(timeFormat.format(serviceLog.add_time * 1000L));
    }

}
