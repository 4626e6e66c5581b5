/*
 * Shows a title and a horizontally scrolling row of ad cards inside an inflated layout. The
 * constructor finds the title and list views, gives the list a horizontal LinearLayoutManager and
 * attaches an inner adapter. set() replaces the adapter's entries and redraws the row. The adapter
 * binds each entry's title, optional tag, price or summary line and cover image.
 */
package so.ttq.apps.teaching.ui.includes;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.domain.local.chat.contents.ChatContents_AdHorizontal;
import so.ttq.apps.teaching.ui.holders.AdStyle1ViewHolder;

/**
 * Callers fill titleTv themselves, since nothing in this class writes to it.
 */
public class AdHorizontalIncluder extends AppIncluder {

    public final TextView titleTv;
    public final RecyclerView recyclerView;
    public final AdHorizontalAdapter mAdHorizontalAdapter;

    public AdHorizontalIncluder(View rootView) {
        super(rootView);
        titleTv = findViewById(R.id.app_item_title_tv);
        recyclerView = findViewById(R.id.app_item_recyclerview);
        mAdHorizontalAdapter = new AdHorizontalAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdHorizontalAdapter);
    }

    /**
     * Copies the entry references into the adapter's own list, so later changes to the caller's
     * list are not seen until set() is called again; a null list throws from addAll after the old
     * entries are already cleared.
     */
    public void set(List<ChatContents_AdHorizontal.Entry> list) {
        mAdHorizontalAdapter.ads.clear();
        mAdHorizontalAdapter.ads.addAll(list);
        mAdHorizontalAdapter.notifyDataSetChanged();
    }

    /**
     * Inner, not static, so it can reach the enclosing root view's context and resources.
     */
    private class AdHorizontalAdapter extends RecyclerView.Adapter {

        private final List<ChatContents_AdHorizontal.Entry> ads = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Every view type inflates the same card layout, so onBindViewHolder can always
                // cast to AdStyle1ViewHolder.
                View rawV = LayoutInflater.from(getRootView().getContext()).inflate(R.layout.app_item_system_ad_style_1, parent, false);
                return new AdStyle1ViewHolder(rawV);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChatContents_AdHorizontal.Entry entry = ads.get(position);
            AdStyle1ViewHolder adHolder = (AdStyle1ViewHolder) holder;
            adHolder.titleTv.setText(entry.title);
            // Both branches set visibility and both price branches set text and color, because a
            // recycled holder still carries the previous entry's state. INVISIBLE keeps the tag's
            // space, so card layouts stay aligned.
            if (TextUtils.isEmpty(entry.type)) {
                adHolder.tagTv.setVisibility(View.INVISIBLE);
            }else {
                adHolder.tagTv.setVisibility(View.VISIBLE);
                adHolder.tagTv.setText(entry.type);
            }

            if (0.0 == entry.price) {
                adHolder.subTitleTv.setText(entry.summary);
                adHolder.subTitleTv.setTextColor(Color.parseColor("#C7C7C7"));
            }else {
                // The price is turned into a string before formatting, e.g. 12.5 becomes "12.5",
                // and fills the currency format resource.
                adHolder.subTitleTv.setText(getRootView().getResources().getString(R.string.app_unit_rmb_format, "" + entry.price));
                adHolder.subTitleTv.setTextColor(Color.RED);
            }
            GlideApp.with(adHolder.imv).load(entry.title_img).apply(new RequestOptions().centerCrop()).into(adHolder.imv);
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }
    }
}
