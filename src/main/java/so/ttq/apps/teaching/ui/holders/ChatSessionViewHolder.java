/*
 * Binds one chat session row: avatar, nickname, remark, last message, date, session type tag and
 * unread badge. The adapter fills the row by calling the show methods one by one. A tap on the row
 * is reported through callItemEvent with EVENT_CODE_CLICK and the holder's adapter position.
 */
package so.ttq.apps.teaching.ui.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import com.bumptech.glide.request.RequestOptions;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;

public class ChatSessionViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder {

    public static final int EVENT_CODE_CLICK = 1;

    private final ImageView iconImage;
    private final TextView nicknameTv;
    private final TextView annotationTv;
    private final TextView contentTv;
    private final TextView dateTv;
    private final TextView sessionTagTv;
    private final TextView adgerTv;

    public ChatSessionViewHolder(View itemView) {
        super(itemView);
        iconImage = V.find(itemView, R.id.app_item_main_message_icon_image);
        nicknameTv = V.find(itemView, R.id.app_item_main_message_nickname_tv);
        annotationTv = V.find(itemView, R.id.app_item_main_message_annotation_tv);
        contentTv = V.find(itemView, R.id.app_item_main_message_content_tv);
        dateTv = V.find(itemView, R.id.app_item_main_message_date_tv);
        sessionTagTv = V.find(itemView, R.id.app_item_main_message_session_tag);
        adgerTv = V.find(itemView, R.id.app_item_main_message_adger_tv);

        //<editor-fold desc="点击监听">
        itemView.setOnClickListener((v) -> {
            // getAdapterPosition is read at click time, so the event carries the row's current
            // position even after items above it moved.
            callItemEvent(EVENT_CODE_CLICK, getAdapterPosition(), null);
        });
        //</editor-fold>
    }

    //<editor-fold desc="图标设置">
    public void showIconContent(String url) {
        // Glide ties the load to the image view, and a new load into the same view replaces any
        // earlier one, so rebinding a recycled row shows the new avatar.
        GlideApp.with(iconImage)
                .load(url)
                .apply(new RequestOptions().optionalCircleCrop())
                .into(iconImage);
    }
    //</editor-fold>

    //<editor-fold desc="昵称设置">
    public void showNicknameContent(CharSequence nicknames) {
        nicknameTv.setText(nicknames);
    }
    //</editor-fold>

    //<editor-fold desc="备注设置">
    public void showAnnotationContent(CharSequence annotations) {
        // Null or empty remarks hide the view with INVISIBLE, which keeps its layout space.
        // Otherwise the remark is put into the app_chatsession_item_remark format string.
        if (TextUtils.isEmpty(annotations)) {
            annotationTv.setVisibility(View.INVISIBLE);
        } else {
            annotationTv.setVisibility(View.VISIBLE);
            annotationTv.setText(annotationTv.getResources().getString(R.string.app_chatsession_item_remark, annotations));
        }
    }
    //</editor-fold>

    //<editor-fold desc="消息设置">
    public void showContent(CharSequence content) {
        contentTv.setText(content);
    }
    //</editor-fold>

    //<editor-fold desc="日期设置">
    public void showDateContent(String content) {
        dateTv.setText(content);
    }
    //</editor-fold>

    //<editor-fold desc="回话类型">
    public void showSessionTypeContent(int type) {
        // Type 1 selects the one-to-one tag and type 2 the group tag, each with its own
        // background; any other value leaves the tag's background and text unchanged.
        switch (type) {
            case 1: {
                sessionTagTv.setBackgroundResource(R.drawable.app_bg_chatsession_tag_p2p);
                sessionTagTv.setText(R.string.app_chat_session_type_p2p);
                break;
            }
            case 2: {
                sessionTagTv.setBackgroundResource(R.drawable.app_bg_chatsession_tag_group);
                sessionTagTv.setText(R.string.app_chat_session_type_group);
                break;
            }
            default: {
                //其他类型暂时不设置
                break;
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="未读消息设置">
    public void showUnReadCount(int count) {
        // Zero or negative counts hide the badge but keep its space. Counts above 99 are capped,
        // so 150 shows "99+", while 42 shows "42".
        if (count <= 0) {
            adgerTv.setVisibility(View.INVISIBLE);
        } else {
            adgerTv.setVisibility(View.VISIBLE);

            String countText;
            if (count > 99) {
                countText = "99+";
            } else {
                countText = count + "";
            }

            adgerTv.setText(countText);
        }
    }
    //</editor-fold>

}
