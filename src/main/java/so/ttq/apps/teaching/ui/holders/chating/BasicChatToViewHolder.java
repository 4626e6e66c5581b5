/*
 * Base for outgoing-message rows. The constructor finds stateRoot and hides it, then binds a long
 * press on the content bubble to callLongDialog. By default, callLongDialog raises
 * EVENT_CODE_LONG_CLICK_DLG with an Intent carrying EVENT_CODE_LINKE_CLICK under KEY_OPTIONS_TAG,
 * and subclasses override it to send other tags. showStateView toggles stateRoot afterwards.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.content.Intent;
import android.view.View;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;

/**
 * 抽象类型:TO 小气球处理
 */

public abstract class BasicChatToViewHolder extends BasicChatUserViewHolder {

    private final View stateRoot;

    /**
     * Incoming holders reuse this key too: ChatFromTextViewHolder writes its tag under it.
     */
    public static final String KEY_OPTIONS_TAG = "BasicChatToViewHolder.Key:OptionsTag";

    public BasicChatToViewHolder(View itemView) {
        super(itemView);

        stateRoot = V.find(itemView, R.id.app_include_chating_submit_root);
        showStateView(false);

        contentParent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                callLongDialog();
                return true;
            }
        });
    }

    protected void callLongDialog(){
        Intent intent = new Intent();
        intent.putExtra(KEY_OPTIONS_TAG,ChatEventCodes.EVENT_CODE_LINKE_CLICK);
        // getAdapterPosition is read at press time, so a recycled holder reports its current row,
        // or -1 (NO_POSITION) while it is not bound to one.
        callItemEvent(ChatEventCodes.EVENT_CODE_LONG_CLICK_DLG,getAdapterPosition(),intent);
    }

    public void showStateView(boolean show) {
        if (show) V.show(stateRoot);
        else V.gone(stateRoot);
    }

    //content 测试-

    public static class Test extends BasicChatToViewHolder {

        public Test(View itemView) {
            super(itemView);
            getContentParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callItemEvent(-1,getAdapterPosition(),null);
                }
            });
        }
    }
}
