package so.ttq.apps.teaching.ui.holders.chating;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.kits.V;
import cn.talnelor.java.kits.CheckKit;

import com.bumptech.glide.request.RequestOptions;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;

public class ChatToFileViewHolder extends BasicChatToViewHolder {

    private final TextView mTitleTv;
    private final TextView mContentTv;
    private final ImageView mImage;

    public ChatToFileViewHolder(View itemView) {
        super(itemView);
        this.mTitleTv = V.find(itemView, R.id.app_item_chating_file_title_tv);
        this.mContentTv = V.find(itemView, R.id.app_item_chating_file_content_tv);
        this.mImage = V.find(itemView, R.id.app_item_chating_file_image);
        // The listener is on the whole row, so a tap anywhere on a file message raises
        // EVENT_CODE_FILE_CLICK. The bubble is long-pressable and so keeps its own taps: it hands
        // them on to the row.
        itemView.setOnClickListener(view -> callItemEvent(ChatEventCodes.EVENT_CODE_FILE_CLICK, ChatToFileViewHolder.this.getAdapterPosition(), null));
        contentParent.setOnClickListener(view -> itemView.performClick());
    }

    public final void showTitleContent(String title) {
        // A title that CheckKit reports as empty is shown as "".
        if (CheckKit.Text.isEmpty(title)) title = "";
        mTitleTv.setText(title);
    }

    public final void showMemoryContent(long content) {
        // Turns a byte count into a short localized size. Example: 1500 bytes shows as "1.5 kB" on
        // Android versions that use 1000-based units.
        String sizeS = Formatter.formatFileSize(mContentTv.getContext(), content);
        mContentTv.setText(sizeS);
    }

    public final void showImageContent(String content) {
        // With empty content the holder's earlier load is cleared and the placeholder shown again,
        // so a recycled holder keeps no image from its previous bind.
        if (!CheckKit.Text.isEmpty(content)) {
            GlideApp.with(this.mImage).load(content).apply(new RequestOptions().centerCrop()).into(this.mImage);
        } else {
            GlideApp.with(this.mImage).clear(this.mImage);
            this.mImage.setImageResource(R.drawable.app_shape_file_placeholder_chat);
        }
    }
}
