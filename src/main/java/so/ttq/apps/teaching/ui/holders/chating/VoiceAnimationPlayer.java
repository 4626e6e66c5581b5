/*
 * Contract for rows that can start and stop a voice-playing animation.
 */
package so.ttq.apps.teaching.ui.holders.chating;

public interface VoiceAnimationPlayer {

    void playAnimation();

    void stopAnimation();

}
