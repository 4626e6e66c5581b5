/*
 * Shows a received voice message as a bubble whose label and width both follow the message
 * duration. It also runs a playing animation on request. refresh passes msg.duration to both
 * showDuration and showWidth. A tap on the bubble reports the audio-click event code with the
 * position at tap time. playAnimation swaps in an animation drawable and starts it. stopAnimation
 * stops it and puts back a still frame. Detaching the row from the window calls stopAnimation.
 */
package so.ttq.apps.teaching.ui.holders.chating;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetChatMessage;
import so.ttq.apps.teaching.constants.ChatHolderConstants;

public class ChatFromVoiceViewHolder extends BasicChatFromViewHolder implements VoiceAnimationPlayer {

    static final String TAG = "ChatVoice_From";
    private final View bubble;
    private final ImageView animationV;
    private final TextView durationV;
    private final View widthV;

    public ChatFromVoiceViewHolder(View itemView) {
        super(itemView);

        bubble = V.find(itemView, R.id.app_item_chating_content_parent);
        animationV = V.find(itemView, R.id.app_item_chating_voicecontent_animation_image);
        durationV = V.find(itemView, R.id.app_item_chating_voicecontent_duration_tv);
        widthV = V.find(itemView, R.id.app_item_chating_voicecontent_width_v);

        // event 3: voice bubble clicked
        bubble.setOnClickListener((v) -> {
            callItemEvent(ChatEventCodes.EVENT_CODE_AUDIO_CLICK, getAdapterPosition(), null);
        });
    }

    public void refresh(NetChatMessage msg) {
        showDuration(msg.duration);
        showWidth(msg.duration);
    }

    public void showWidth(int duration) {
        // ChatHolderConstants turns the duration into a pixel width, using this view's resources
        // for display metrics.
        int px = ChatHolderConstants.voiceDurationToPx(widthV.getResources(), duration);
        internalSetWidth(px);
    }

    public void showDuration(int duration) {
        // The duration is the format argument of the localized string resource.
        String text = durationV.getResources().getString(R.string.app_chating_voice_duration, duration);
        durationV.setText(text);
    }

    private void internalSetWidth(int px) {
        // Changes the existing params and sets them back, because only setLayoutParams makes the
        // view request a new layout.
        ViewGroup.LayoutParams lp = widthV.getLayoutParams();
        lp.width = px;
        widthV.setLayoutParams(lp);
    }

    @Override
    public final void playAnimation() {
        // The animation resource must be set first so that getDrawable returns the animation and
        // not the still frame.
        animationV.setImageResource(R.drawable.app_chat_voice_from);
        Drawable drawable = animationV.getDrawable();

        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        if (animationDrawable != null) {
            animationDrawable.start();
            Log.d(TAG, "Voice playAnimation");
        }
    }

    @Override
    public final void stopAnimation() {
        Drawable drawable = animationV.getDrawable();
        // Acts only while an animation drawable is showing, so calling it on an idle row leaves
        // the still image alone.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            // A stopped AnimationDrawable stays on whatever frame it reached, so a fixed frame is
            // put back.
            animationV.setImageResource(R.drawable.app_ic_from_voice_playing_animation_03);
            Log.d(TAG, "Voice StopAnimation");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps an animation from running after its row has scrolled off or been recycled.
        stopAnimation();
    }
}
