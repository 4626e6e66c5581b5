/*
 * Incoming link row: the bubble shows a title, body text and a center-cropped image. A tap on the
 * bubble raises EVENT_CODE_LINKE_CLICK with the row's current adapter position and no intent. Long
 * presses go to the base class's callLongDialog, which stays empty for this holder.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import com.bumptech.glide.request.RequestOptions;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;

/***********************************************************************
 * Purpose: link 消息的处理
 ***********************************************************************/
public class ChatFromLinkViewHolder extends BasicChatFromViewHolder {

    private final View bubble;
    private final ImageView image;
    private final TextView titleTv;
    private final TextView contentTV;


    public ChatFromLinkViewHolder(View itemView) {
        super(itemView);

        this.bubble = V.find(itemView, R.id.app_item_chating_content_parent);
        this.titleTv = V.find(itemView, R.id.app_item_chating_imagetextlink_title_tv);
        this.contentTV = V.find(itemView, R.id.app_item_chating_imagetextlink_content_tv);
        this.image = V.find(itemView, R.id.app_item_chating_imagetextlink_image);

        // The qualified this names the holder, as a bare this in the lambda would, so both read
        // the same position.
        bubble.setOnClickListener(view -> callItemEvent(ChatEventCodes.EVENT_CODE_LINKE_CLICK, ChatFromLinkViewHolder.this.getAdapterPosition(), null));
    }

    public void showTitle(String title) {
        // A null title is appended as the text "null" rather than clearing the view.
        StringBuilder sb = new StringBuilder().append(title);
        titleTv.setText(sb);
    }

    public void showContent(String content) {
        // The same holds for content: null shows as "null".
        StringBuilder sb = new StringBuilder().append(content);
        contentTV.setText(sb);
    }

    public void showImage(String image) {
        GlideApp.with(this.image).load(image).apply(new RequestOptions().centerCrop()).into(this.image);
    }

}
