/*
 * Binds one contact row inside a swipe layout: avatar, nickname, remark, age, plan, gender icon
 * and a chat menu item. The row body and the chat menu share one click listener. It sends
 * EVENT_CODE_GROUP_CHAT_CLICK for the body and EVENT_CODE_CHAT_CLICK for the menu, each with the
 * row's adapter position. ContactGroupViewHolder listens for these two codes and turns them into
 * its own group events.
 */
package so.ttq.apps.teaching.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.constants.PlanConstants;
import so.ttq.apps.teaching.ui.adapters.AppRecyclerViewAdapter;

public class ContactViewHolder extends AppRecyclerViewAdapter.AppRecyclerViewHolder implements View.OnClickListener {

    /**
     * 事件-聊天
     */
    public static final int EVENT_CODE_GROUP_CHAT_CLICK = 1;

    /**
     * 事件-聊天
     */
    public static final int EVENT_CODE_CHAT_CLICK = 2;

    /**
     * The row body; its clicks, not clicks on itemView, produce EVENT_CODE_GROUP_CHAT_CLICK.
     */
    private final View root;
    private final SwipeLayout swipe;

    private final ImageView iconImage;
    private final TextView nickNameTv;
    private final TextView annotationTv;
    private final TextView ageTv;
    private final TextView planTv;
    /**
     * Chat entry in the row's menu; its clicks produce EVENT_CODE_CHAT_CLICK.
     */
    private final View menuChat;
    private final ImageView mGender;

    public ContactViewHolder(View itemView) {
        super(itemView);

        //<editor-fold desc="view ids">

        root = V.find(itemView, R.id.app_item_contact_root);
        swipe = V.find(itemView, R.id.app_item_contact_swipe_layout);

        iconImage = V.find(itemView, R.id.app_item_contact_icon_image);
        nickNameTv = V.find(itemView, R.id.app_item_contact_nickname_tv);
        annotationTv = V.find(itemView, R.id.app_item_contact_annotation_tv);
        ageTv = V.find(itemView, R.id.app_item_contact_age_tv);
        planTv = V.find(itemView, R.id.app_item_contact_plan_tv);
        menuChat = V.find(itemView, R.id.app_item_contact_menu_chat);
        mGender = V.find(itemView, R.id.app_item_contact_gender);
        //</editor-fold>

        //<editor-fold desc="监听">
        root.setOnClickListener(this);
        menuChat.setOnClickListener(this);
        //</editor-fold>
    }

    //<editor-fold desc="头像设置">
    public void showIcon(String icon) {
        // Glide ties the load to the image view and replaces any earlier load for it, so a
        // recycled row gets the new avatar.
        GlideApp.with(iconImage)
                .load(icon)
                .apply(new RequestOptions().optionalCircleCrop())
                .into(iconImage);
    }
    //</editor-fold>

    //<editor-fold desc="昵称设置">
    public void showNickname(CharSequence value) {
        nickNameTv.setText(value);
    }
    //</editor-fold>

    //<editor-fold desc="备注设置">
    public void showAnnotation(CharSequence value) {
        // Unlike the chat session row, a null or empty remark is still put into the format string,
        // and the view stays visible.
        annotationTv.setText(getResources().getString(R.string.app_chat_contact_annotation, value));
    }
    //</editor-fold>

    //<editor-fold desc="年龄设置">
    public void showAge(int value) {
        // The age is put into the app_main_contact_item_age format string, so units and wording
        // come from resources.
        ageTv.setText(ageTv.getResources().getString(R.string.app_main_contact_item_age, value));
    }
    //</editor-fold>

    //<editor-fold desc="课程设置">
    public void showPlan(int value) {
        // PlanConstants turns the plan value into display text, using the row's resources for
        // localized strings.
        planTv.setText(PlanConstants.value2String(planTv.getResources(), value));
    }
    //</editor-fold>

    //<editor-fold desc="性别设置">
    public void showGender(int gender) {
        // The gender value is used directly as the drawable level, so which icon shows depends on
        // the level ranges in the image's drawable.
        mGender.setImageLevel(gender);
    }
    //</editor-fold>

    @Override
    public void onClick(View view) {
        // Ids other than these two are ignored, so other clickable children send no event.
        switch (view.getId()) {
            case R.id.app_item_contact_menu_chat: {
                callItemEvent(EVENT_CODE_CHAT_CLICK, getAdapterPosition(), null);
                break;
            }
            case R.id.app_item_contact_root: {
                callItemEvent(EVENT_CODE_GROUP_CHAT_CLICK, getAdapterPosition(), null);
                break;
            }
        }
    }
}
