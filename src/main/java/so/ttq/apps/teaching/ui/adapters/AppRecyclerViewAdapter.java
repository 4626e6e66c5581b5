package so.ttq.apps.teaching.ui.adapters;

import android.view.View;

import com.belbefen.apps.global.widget.BasicsRecyclerViewAdapter;

/**
 * Base adapter for the app's plain lists; holders must extend AppRecyclerViewHolder.
 */
public abstract class AppRecyclerViewAdapter<VH extends AppRecyclerViewAdapter.AppRecyclerViewHolder> extends BasicsRecyclerViewAdapter<VH> {

    public AppRecyclerViewAdapter(String tag) {
        super(tag);
    }

    public static class AppRecyclerViewHolder extends BasicsRecyclerViewAdapter.BasicsRecyclerViewHolder{

        public AppRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
