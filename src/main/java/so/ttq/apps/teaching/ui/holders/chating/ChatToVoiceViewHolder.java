/*
 * Outgoing voice-message row, built like the incoming one but on top of BasicChatToViewHolder, so
 * it also has the hidden state view and the default long-press options tag. A tap on the bubble
 * raises EVENT_CODE_AUDIO_CLICK, and showWidth and showDuration size and label the bubble.
 * playAnimation and stopAnimation switch animationV between the frame animation and a still frame.
 * stopAnimation runs again when the view leaves the window.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.constants.ChatHolderConstants;

/***********************************************************************
 * Purpose: 发送语音消息小气泡
 ***********************************************************************/
public class ChatToVoiceViewHolder extends BasicChatToViewHolder {

    private final View bubble;
    private final ImageView animationV;
    private final TextView durationV;
    private final View widthV;

    final static String TAG = "ChatVoice_To";

    public ChatToVoiceViewHolder(View itemView) {
        super(itemView);


        // Same id as contentParent, the view the base long press is attached to.
        this.bubble = V.find(itemView, R.id.app_item_chating_content_parent);
        this.animationV = V.find(itemView, R.id.app_item_chating_voicecontent_animation_image);
        this.durationV = V.find(itemView, R.id.app_item_chating_voicecontent_duration_tv);
        this.widthV = V.find(itemView, R.id.app_item_chating_voicecontent_width_v);

        bubble.setOnClickListener(view -> callItemEvent(ChatEventCodes.EVENT_CODE_AUDIO_CLICK, getAdapterPosition(), null));
    }

    /**********************************************************************
     * Function:    showWidth
     * Parameters:  width --- [in]
     * Returns:     void
     **********************************************************************/
    public void showWidth(int width) {
        // The value passes through voiceDurationToPx, and the resulting pixel count becomes
        // widthV's layout width.
        internalSetWidth(ChatHolderConstants.voiceDurationToPx(widthV.getResources(), width));
    }

    /**********************************************************************
     * Function:    showDuration
     * Parameters:  duration --- [in]
     * Returns:     void
     **********************************************************************/
    public void showDuration(int duration) {
        Resources resources = durationV.getResources();
        // getString fills the string's format placeholder with the int duration.
        String durationS = resources.getString(R.string.app_chating_voice_duration, duration);
        durationV.setText(durationS);
    }


    private void internalSetWidth(int width) {
        ViewGroup.LayoutParams lp = widthV.getLayoutParams();
        lp.width = width;
        // setLayoutParams is what asks for a new layout; changing lp.width alone would not resize
        // the view until something else lays it out again.
        widthV.setLayoutParams(lp);
    }

    /**********************************************************************
     * Function:    playAnimation
     * Parameters:  void --- [in]
     * Returns:     final void
     **********************************************************************/
    public final void playAnimation() {
        animationV.setImageResource(R.drawable.app_chat_voice_to);
        // The cast expects app_chat_voice_to to be a frame animation, and start runs it from the
        // view's drawable.
        AnimationDrawable frameAnimation = (AnimationDrawable) animationV.getDrawable();
        if (null != frameAnimation) {
            frameAnimation.start();
            Log.d(TAG, "Voice playAnimation");
        }
    }

    /**********************************************************************
     * Function:    stopAnimation
     * Parameters:  void --- [in]
     * Returns:     final void
     **********************************************************************/
    public final void stopAnimation() {
        // The local holds the old drawable. That is why it can still be stopped after the still
        // image replaces it in the view.
        Drawable drawable = animationV.getDrawable();
        // Skipped unless an AnimationDrawable is showing, such as the one playAnimation installs.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            animationV.setImageResource(R.drawable.app_ic_to_voice_playing_animation_03);
            AnimationDrawable frameAnimation = (AnimationDrawable) drawable;
            frameAnimation.stop();
            Log.d(TAG, "Voice StopAnimation");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the base handling, so a row that leaves the window, scrolled off or removed,
        // stops its animation.
        stopAnimation();
    }
}
