/*
 * Shared row holder for user messages. The constructor looks up the avatar, date, nickname and
 * content views once, and the show methods fill them in when a row is bound. Incoming and outgoing
 * holders extend it and attach their listeners to contentParent.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;

public class BasicChatUserViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder {
    protected final ImageView iconImage;
    protected final TextView dateTv;
    protected final TextView nicknameTv;
    protected final View nicknameParent;
    protected final View contentParent;
    protected final View dateParent;

    /**
     * One formatter is shared by every holder. The pattern yields a four-digit year and a
     * two-digit month and day with the 年/月/日 markers, then two spaces and the 24-hour hour and
     * minute, in the default time zone.
     */
    final static SimpleDateFormat FORMAT_YYYYMMDD_HHMM = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");

    public BasicChatUserViewHolder(View itemView) {
        super(itemView);
        this.iconImage = V.find(itemView, R.id.app_include_icon_image);
        this.dateTv = V.find(itemView, R.id.app_include_date_tv);
        this.dateParent = V.find(itemView, R.id.app_include_date_parent);
        this.nicknameTv = V.find(itemView, R.id.app_include_nickname);
        this.nicknameParent = V.find(itemView, R.id.app_include_nickname_parent);
        this.contentParent = V.find(itemView, R.id.app_item_chating_content_parent);
    }

    public View getContentParent() {
        return contentParent;
    }

    public void showIcon(String url) {
        // optionalCircleCrop draws the avatar as a circle, and a newer load into iconImage
        // replaces an older one on a recycled holder.
        GlideApp.with(iconImage).load(url).apply(new RequestOptions().optionalCircleCrop()).into(iconImage);
    }

    public void showDate(long timestamp) {
        // DateFormat.format(Object) takes the boxed long as milliseconds since the epoch.
        String dateString = FORMAT_YYYYMMDD_HHMM.format(timestamp);
        dateTv.setText(dateString);
    }

    public void showNickname(String nickname) {
        StringBuilder sb = new StringBuilder();
        // StringBuilder.append turns a null nickname into the text "null".
        sb.append(nickname);
        nicknameTv.setText(sb);
    }

    public void showNicknameView(boolean show) {
        if (show) {
            V.show(nicknameParent);
        } else {
            V.gone(nicknameParent);
        }
    }

    public void showDateView(boolean show) {
        if (show) {
            V.show(dateParent);
        } else {
            V.gone(dateParent);
        }
    }

}
