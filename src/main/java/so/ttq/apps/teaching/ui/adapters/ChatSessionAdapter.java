/*
 * Binds chat-session rows in a paged list with a load-more footer. For each position, the bind
 * step reads a session record and fills the holder with the unread count, avatar, names, a
 * day-level date and the session type. It then picks a one-line preview: raw text for text and
 * system messages, a fixed resource label for image, audio, file, link and ad messages, and an
 * empty or placeholder line for anything else.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import cn.talnelor.java.kits.CheckKit;

import java.text.SimpleDateFormat;
import java.util.Date;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetChatSession;
import so.ttq.apps.teaching.constants.ChatContentConstants;
import so.ttq.apps.teaching.ui.holders.ChatSessionViewHolder;

public class ChatSessionAdapter extends AppLoadMoreRecyclerViewAdapter<ChatSessionViewHolder> {

    /**
     * This is a day-only pattern, so the time of day is dropped. It is built once per adapter with
     * the default locale and time zone.
     */
    private final SimpleDateFormat dateFormat;

    public ChatSessionAdapter(String tag){
        super(tag);

        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected ChatSessionViewHolder createOtherViewHolder(ViewGroup parent, int viewType) {
        View v = getLayoutInflater().inflate(R.layout.app_item_chat_session,parent,false);
        return new ChatSessionViewHolder(v);
    }

    @Override
    protected void onBindOtherViewHolder(ChatSessionViewHolder holder, int position, int viewType) {

        NetChatSession data = castGetItem(position);

        holder.showUnReadCount(data.unread_msg_count);
        holder.showIconContent(data.avatar);
        holder.showNicknameContent(data.nickname);
        holder.showAnnotationContent(data.realname);
        // The last message time is in seconds and Date wants milliseconds. The 1000L keeps the
        // product in long: 3,000,000 seconds gives 3,000,000,000 ms, which is past the int range.
        holder.showDateContent( dateFormat.format(new Date(data.last_msg_time * 1000L)) );
        holder.showSessionTypeContent(data.type);

        // Resources are fetched only for the label strings used in the switch below.
        Resources resources = getResources();

        // TEXT and SYSTEM share one case because both show the stored text as is; every other
        // known kind shows a fixed label instead of its content.
        switch (data.msgType()) {
            case ChatContentConstants.TEXT:
            case ChatContentConstants.SYSTEM:
                holder.showContent(data.last_msg_content);
                break;

            case ChatContentConstants.IMAGE:

                holder.showContent(resources.getString(R.string.app_chatsession_item_content_image));
                break;

            case ChatContentConstants.AUDIO:

                holder.showContent(resources.getString(R.string.app_chatsession_item_content_voice));
                break;

            case ChatContentConstants.FILE:

                holder.showContent(resources.getString(R.string.app_chatsession_item_content_file));
                break;

            case ChatContentConstants.LINK:

                holder.showContent(resources.getString(R.string.app_chatsession_item_content_imagelink));
                break;

            case ChatContentConstants.AD_HORIZONTAL:

                holder.showContent(resources.getString(R.string.app_chatsession_item_content_ad));
                break;

            // An unknown type with no content clears the preview line, because the holder is
            // reused and would otherwise keep the previous row's text; unknown content with text
            // gets the undefined label.
            default:

                // 判断内容是否为空
                if(CheckKit.Text.isEmpty(data.last_msg_content)){
                    holder.showContent("");
                    return;
                }

                holder.showContent(resources.getString(R.string.app_chatsession_item_content_undefined));
        }
    }
}
