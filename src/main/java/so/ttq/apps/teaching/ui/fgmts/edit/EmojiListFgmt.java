/*
 * One page of the emoji panel: it shows the emojis from TempEmojiManager in a seven-column grid. A
 * tap on a cell goes from EmojiViewHolder through callItemEvent to the adapter's item listener,
 * which looks up the TempEmoji at that position and passes its character to OnEmojiListCallback.
 * The view, adapter and layout manager are created in onViewCreated, then attached and filled in
 * onActivityCreated.
 */
package so.ttq.apps.teaching.ui.fgmts.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talnelor.android.kits.V;

import com.bumptech.glide.request.RequestOptions;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempEmoji;
import so.ttq.apps.teaching.TempEmojiManager;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;
import so.ttq.apps.teaching.ui.fgmts.AppFgmt;

public class EmojiListFgmt
        extends AppFgmt {

    /**
     * The tag given to the adapter; the listener below receives an adapterTag but does not check
     * it.
     */
    static final String TAG_ADAPTER_EMOJI = "EmojiListFgmt.Tag.Adapter:Emoji";

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private EmojiListAdapter mEmojiListAdapter;
    /**
     * Set by the parent panel when this page attaches, and cleared in onDestroy.
     */
    private OnEmojiListCallback mOnEmojiListCallback;

    public void setOnEmojiListCallback(OnEmojiListCallback onEmojiListCallback) {
        mOnEmojiListCallback = onEmojiListCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_emoji_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        mRecyclerView = V.find(contentView, R.id.app_emoji_list_list);

        mEmojiListAdapter = new EmojiListAdapter(EmojiListFgmt.TAG_ADAPTER_EMOJI);

        // A span count of 7 lays 30 emojis out as 5 rows: four full rows and a last row of 2.
        mLayoutManager = new GridLayoutManager(mRecyclerView.getContext(), 7);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mEmojiListAdapter);

        // eventCode is the code that EmojiViewHolder passes to callItemEvent.
        mEmojiListAdapter.addOnItemEventListener(new AppRecyclerViewAdapter.OnAppItemEventListener() {
            @Override
            public void onItemClick(String adapterTag, int eventCode, int position, Intent payload) {
                // Only the emoji-click code from EmojiViewHolder is handled; other event codes are
                // ignored.
                if (EmojiViewHolder.EVENT_CODE_CLICK_EMOJI == eventCode) {
                    TempEmoji item = mEmojiListAdapter.castGetItem(position);
                    if (mOnEmojiListCallback != null) {
                        // Only the emoji's character string goes up, and EditTextFgmt appends it
                        // to the text field.
                        mOnEmojiListCallback.onEmojiListCallback(item.getCharacter());
                    }
                }
            }
        });

        TempEmojiManager tempEmojiManager = TempEmojiManager.getInstance(getContext());

        // The manager's list is handed to the adapter, whose positions castGetItem indexes on bind
        // and on click.
        mEmojiListAdapter.reset(tempEmojiManager.getEmojis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the callback stops a destroyed page from holding the parent's listener.
        mOnEmojiListCallback = null;
    }

    public interface OnEmojiListCallback {
        void onEmojiListCallback(String emoji);
    }

    /**
     * An inner class, so it uses the fragment's getLayoutInflater to inflate each cell.
     */
    class EmojiListAdapter
            extends AppRecyclerViewAdapter<EmojiViewHolder> {

        public EmojiListAdapter(String tag) {
            super(tag);
        }

        @Override
        protected void onBindHolder(EmojiViewHolder holder, int position, int viewType) {
            TempEmoji item = castGetItem(position);
            // Each cell shows the TempEmoji's bitmap, built with the cell's context.
            holder.showEmoji(item.getBitmap(holder.itemView.getContext()));
        }

        @Override
        protected EmojiViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.app_item_emoji_child, parent, false);

            return new EmojiViewHolder(itemView);
        }

    }

    class EmojiViewHolder
            extends AppRecyclerViewAdapter.AppRecyclerViewHolder {

        /**
         * The listener in onActivityCreated compares against this code.
         */
        public static final int EVENT_CODE_CLICK_EMOJI = 1;
        private final ImageView emojiImage;

        public EmojiViewHolder(View itemView) {
            super(itemView);

            emojiImage = V.find(itemView, R.id.app_item_emoji_ic_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // emoji click event
                    callItemEvent(EVENT_CODE_CLICK_EMOJI, getAdapterPosition(), null);
                }
            });
        }

        /**
         * Glide loads the bitmap center-cropped into the cell, and a new load on the same view
         * replaces the request of a recycled holder.
         */
        public void showEmoji(Bitmap bitmap) {
            // glide 加载
            GlideApp.with(emojiImage)
                    .load(bitmap)
                    .apply(new RequestOptions().centerCrop())
                    .into(emojiImage);
        }
    }
}
