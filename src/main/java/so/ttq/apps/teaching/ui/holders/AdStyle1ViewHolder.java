/*
 * Holds the four views of an ad row, found once when the holder is built. Its fields are public
 * and final, so the adapter writes content into these views directly and never looks them up
 * again.
 */
package so.ttq.apps.teaching.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;

public class AdStyle1ViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder {

    public final ImageView imv;
    public final TextView titleTv;
    public final TextView subTitleTv;
    public final TextView tagTv;

    public AdStyle1ViewHolder(View itemView) {
        super(itemView);
        imv = itemView.findViewById(R.id.app_item_icon_imv);
        titleTv = itemView.findViewById(R.id.app_item_title_tv);
        subTitleTv = itemView.findViewById(R.id.app_item_tv);
        tagTv = itemView.findViewById(R.id.app_item_tv_2);
    }
}
