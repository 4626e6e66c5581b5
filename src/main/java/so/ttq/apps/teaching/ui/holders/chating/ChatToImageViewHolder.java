/*
 * Outgoing image row. A tap on the bubble raises EVENT_CODE_IMAGE_CLICK for the current position,
 * showImageContent loads the picture center-cropped, and getImageView exposes the target view.
 * callLongDialog keeps the base default that sends the EVENT_CODE_LINKE_CLICK options tag.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.view.View;
import android.widget.ImageView;

import cn.talnelor.android.kits.V;

import com.bumptech.glide.request.RequestOptions;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;

public class ChatToImageViewHolder extends BasicChatToViewHolder {

    private final View bubble;
    private final ImageView image;

    public ChatToImageViewHolder(View itemView) {
        super(itemView);
        this.bubble = V.find(itemView,R.id.app_item_chating_content_parent);
        this.image = V.find(itemView,R.id.app_item_chating_imagecontent_image);
        bubble.setOnClickListener(view -> callItemEvent(ChatEventCodes.EVENT_CODE_IMAGE_CLICK,getAdapterPosition(),null));
    }

    public void showImageContent(String content){
        GlideApp.with(this.image).load(content).apply(new RequestOptions().centerCrop()).into(this.image);
    }

    public View getImageView(){return image;}

}
