/*
 * Base for incoming-message rows: a long press on the content bubble calls callLongDialog, which
 * is empty here and overridden by subclasses. The nested Test holder also turns a tap on the
 * bubble into event code -1.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.view.View;

/**
 * @describe 抽象类型:FROM 小气球处理
 */

public abstract class BasicChatFromViewHolder extends BasicChatUserViewHolder{

    public BasicChatFromViewHolder(View itemView) {
        super(itemView);

        contentParent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                callLongDialog();
                // Returning true consumes the long press, so a click listener on the same bubble
                // does not also fire.
                return true;
            }
        });
    }

    protected void callLongDialog(){
    }

    //content 测试-

    public static class Test extends BasicChatFromViewHolder {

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
