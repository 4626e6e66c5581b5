/*
 * Defines the app-level base adapter and base holder that the list adapters extend, plus a
 * listener adapter. The listener turns the library's generic item event into a click callback. It
 * passes the tag, request code, result code and Intent through unchanged, under names that say how
 * the app uses them.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.content.Intent;
import android.view.View;

import cn.talnelor.android.widget.recyclerview.adapter.BaseRecyclerViewAdapter;

import com.belbefen.apps.global.widget.BasicsRecyclerViewAdapter;

/**
 * Subclasses pick their holder type through VH, which must extend the app holder so the shared
 * base machinery can handle it.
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

    /**
     * Item event listener whose events arrive as clicks: the event code, the position and the
     * payload the holder passed.
     */
    public static abstract class OnAppItemEventListener implements BaseRecyclerViewAdapter.OnItemEventListener {

        @Override
        public final void onItemEvent(String tag, int requestCode, int resultCode, Intent data) {
            // Arguments map one to one: the request code is the event code, the result code is the
            // item position, and the Intent is the payload.
            onItemClick(tag, requestCode, resultCode, data);
        }

        /**
         * Subclasses get only this method; onItemEvent is final, so the mapping above cannot be
         * bypassed.
         */
        public abstract void onItemClick(String adapterTag, int eventCode, int position, Intent payload);
    }
}
