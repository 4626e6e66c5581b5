/*
 * Outgoing text row: showTextContent fills the text view, and its long press sends a different
 * options tag from the base holder's default.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;

// Content 同 From-Content
//显示文本消息

public class ChatToTextViewHolder extends BasicChatToViewHolder {

    private final TextView textContentTv;

    public ChatToTextViewHolder(View itemView) {
        super(itemView);
        this.textContentTv = V.find(itemView, R.id.app_item_chating_textcontent_tv);
    }

    public void showTextContent(String content) {
        this.textContentTv.setText(new StringBuilder().append(content).toString());
    }

    @Override
    protected void callLongDialog() {
        Intent intent = new Intent();
        // Tag 3 replaces the EVENT_CODE_LINKE_CLICK tag the base class would send; the event code
        // stays EVENT_CODE_LONG_CLICK_DLG.
        intent.putExtra(KEY_OPTIONS_TAG,3);
        callItemEvent(ChatEventCodes.EVENT_CODE_LONG_CLICK_DLG,getAdapterPosition(),intent);
    }
}
