/*
 * Binds one collapsible contact group: a title row plus a nested, non-scrolling list of contacts
 * driven by its own ContactAdapter. Taps on the title report EVENT_CODE_SHRINK. Events from the
 * nested rows are turned into this holder's group events, carrying the group's adapter position
 * and the child position. The adapter supplies the title, the child list and the open state
 * through the show methods.
 */
package so.ttq.apps.teaching.ui.holders;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.kits.V;
import cn.talnelor.android.widget.recyclerview.ItemSplitLine;
import cn.talnelor.android.widget.recyclerview.LinearLayoutManagerControllable;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;
import so.ttq.apps.teaching.ui.adapters.ContactAdapter;

public class ContactGroupViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder {

    /**
     * Intent extra key for the child's position inside the group; the receiver reads it to find
     * which contact in the group was tapped.
     */
    public static final String KEY_GROUP_POSITION = "ContactGroupViewHolder.Key:GroupPosition";

    /**
     * 事件-分组收起
     */
    public static final int EVENT_CODE_SHRINK = 1;
    /**
     * 事件-好友聊天
     */
    public static final int EVENT_CODE_CHAT_CLICK = 2;
    /**
     * 事件-群聊
     */
    public static final int EVENT_CODE_GROUP_CHAT_CLICK = 3;

    private final ImageView image;
    private final TextView titleTv;
    private final View listParent;
    private final RecyclerView list;

    /**
     * Created once with no data and reused for every group this holder binds; showList swaps in
     * each group's items.
     */
    private final ContactAdapter adapter;

    private LinearLayoutManagerControllable layoutManager;

    private SwipeItemMangerImpl mItemManager;

    public ContactGroupViewHolder(View itemView) {
        super(itemView);
        //<editor-fold desc="控件初始化">
        titleTv = V.find(itemView, R.id.app_item_contact_title_tv);
        image = V.find(itemView, R.id.app_item_contact_animation_image);
        listParent = V.find(itemView, R.id.app_item_contact_list_parent);
        list = V.find(itemView, R.id.app_item_contact_list);

        adapter = new ContactAdapter(null);
        // Both scroll directions are turned off on the nested list's layout manager, so the nested
        // list does not scroll by itself.
        layoutManager = new LinearLayoutManagerControllable(list.getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setCanScrollHorizontally(false);
        layoutManager.setCanScrollVertically(false);

        list.setLayoutManager(layoutManager);
        // Separator between nested rows: a 1-pixel line in the global split-line color, inset 32
        // on the left and 32 on the right.
        list.addItemDecoration(new ItemSplitLine()
                .setDrawable(new ColorDrawable(itemView.getResources().getColor(R.color.global_split_line)))
                .setStrokeWidthPx(1)
                .setLeftPadding(32)
                .setRightPadding(32));
        list.setAdapter(adapter);
        //</editor-fold>

        //<editor-fold desc="监听设置">
        itemView.setOnClickListener((v) -> {
            // The whole group view is the toggle; deciding open or closed is left to the listener
            // of EVENT_CODE_SHRINK.
            callItemEvent(EVENT_CODE_SHRINK, getAdapterPosition(), null);
        });

        // Maps nested events to group events: child 1 becomes EVENT_CODE_GROUP_CHAT_CLICK (3), and
        // child 2 becomes EVENT_CODE_CHAT_CLICK (2). The child's position travels in the Intent
        // under KEY_GROUP_POSITION. Other codes are dropped.
        adapter.addOnItemEventListener((tag, eventCode, childPosition, data) -> {
            switch (eventCode) {
                case ContactViewHolder.EVENT_CODE_GROUP_CHAT_CLICK:
                    Intent groupChatData = new Intent();
                    groupChatData.putExtra(KEY_GROUP_POSITION, childPosition);
                    // getAdapterPosition here is the group's position in the outer list, while
                    // childPosition travels in the Intent.
                    callItemEvent(EVENT_CODE_GROUP_CHAT_CLICK, getAdapterPosition(), groupChatData);
                    break;

                case ContactViewHolder.EVENT_CODE_CHAT_CLICK:
                    Intent chatData = new Intent();
                    chatData.putExtra(KEY_GROUP_POSITION, childPosition);
                    callItemEvent(EVENT_CODE_CHAT_CLICK, getAdapterPosition(), chatData);
                    break;
            }
        });
        //</editor-fold>
    }

    //<editor-fold desc="公共设置">

    //<editor-fold desc="标题设置">
    public void showTitle(String title) {
        this.titleTv.setText(title);
    }
    //</editor-fold>

    //<editor-fold desc="列表设置">
    public void showList(List data) {
        // Accepts a raw List, so the element type is whatever ContactAdapter expects; each call
        // replaces the previous group's items.
        adapter.reset(data);
    }
    //</editor-fold>

    //<editor-fold desc="收起设置">
    public void showShrink(boolean isOpen) {
        // True makes the nested list GONE, so it takes no space; false shows it again.
        if (isOpen) {
            V.gone(listParent);
        } else {
            V.show(listParent);
        }
    }
    //</editor-fold>

    //</editor-fold>
}
