/*
 * Incoming text row: showTextContent sets the message text, and a long press on the bubble, wired
 * by the base class, arrives at this callLongDialog.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;

public class ChatFromTextViewHolder extends BasicChatFromViewHolder {//文本消息

    private final TextView contentTv;

    public ChatFromTextViewHolder(View itemView) {
        super(itemView);
        this.contentTv = V.find(itemView, R.id.app_item_chating_textcontent_tv);
    }

    public void showTextContent(String content) {
        this.contentTv.setText(new StringBuilder().append(content).toString());
    }

    @Override
    protected void callLongDialog() {
        Intent intent = new Intent();
        // Tag 2 goes under BasicChatToViewHolder's key, so outgoing and incoming long presses
        // share one extra key.
        intent.putExtra(BasicChatToViewHolder.KEY_OPTIONS_TAG,2);
        callItemEvent(ChatEventCodes.EVENT_CODE_LONG_CLICK_DLG,getAdapterPosition(),intent);
    }
}
