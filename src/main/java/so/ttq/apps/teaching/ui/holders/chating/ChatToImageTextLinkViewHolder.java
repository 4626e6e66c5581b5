/*
 * Shows a sent image-text link message as a bubble with a title, a text and a picture. It works
 * the same way as the received variant but extends the sent-side base holder. refresh fills the
 * three views from the lazily parsed link. A tap on the bubble reports the link-click event code.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import com.bumptech.glide.request.RequestOptions;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetChatMessage;

public class ChatToImageTextLinkViewHolder extends BasicChatToViewHolder{
    private final View bubble;

    private final TextView titleTv;
    private final TextView contentTV;
    private final ImageView image;

    public ChatToImageTextLinkViewHolder(View itemView) {
        super(itemView);

        bubble = V.find(itemView, R.id.app_item_chating_content_parent);
        titleTv = V.find(itemView, R.id.app_item_chating_imagetextlink_title_tv);
        contentTV = V.find(itemView, R.id.app_item_chating_imagetextlink_content_tv);
        image = V.find(itemView, R.id.app_item_chating_imagetextlink_image);

        // event 1: image-text link bubble clicked
        bubble.setOnClickListener((v)->{
            // getAdapterPosition is read at tap time, so the reported position follows later
            // inserts or moves.
            callItemEvent(ChatEventCodes.EVENT_CODE_LINKE_CLICK, getAdapterPosition(), null);
        });
    }

    public void showTitle(String title) {
        // A null title becomes the text "null" through string joining, so setText never gets null.
        titleTv.setText("" + title);
    }

    public void showContent(String content) {
        contentTV.setText("" + content);
    }

    public void showImage(String imageUrl) {
        // The image is center-cropped. Glide cancels any earlier request on this view, which
        // matters when holders are reused.
        GlideApp.with(image).load(imageUrl).apply(new RequestOptions().centerCrop()).into(image);
    }

    public void refresh(NetChatMessage msg) {
        NetChatMessage.ImageTextLink imagetextlink = msg.getImageTextLink();
        // If parsing gave no link, the views are left unchanged and still show the previous data.
        if (imagetextlink != null) {
            showTitle(imagetextlink.title);
            showContent(imagetextlink.content);
            showImage(imagetextlink.image_url);
        }
    }
}
