/*
 * Turns a voice clip's duration into a bubble width in pixels, scaling linearly so a duration of
 * 60 maps to 160 dp.
 */
package so.ttq.apps.teaching.constants;

import android.content.res.Resources;

import cn.talnelor.android.kits.MetricsKits;
import cn.talnelor.java.kits.CalculateKit;

public final class ChatHolderConstants {
    static final int MAX_VOICE_WIDTH_DP = 160;
    static final int MAX_VOICE_DURATION = 60;

    private ChatHolderConstants() {}

    public static int voiceDurationToPx(Resources r, final int duration) {
        // For a duration of 30, 30/60 gives 0.5, times 160 gives 80 dp, which is then converted to
        // pixels.
        double ratio = CalculateKit.divide(duration, ChatHolderConstants.MAX_VOICE_DURATION, 6).doubleValue();
        return MetricsKits.dpTopx(r,
                CalculateKit.multiply(ratio, ChatHolderConstants.MAX_VOICE_WIDTH_DP).intValue());
    }
}
