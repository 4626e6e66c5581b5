/*
 * Turns an option code into an ActivityOptionsCompat custom transition that pairs an enter
 * animation resource with an exit animation resource.
 */
package com.belbefen.apps.global.factorys;

import android.content.Context;
import android.support.v4.app.ActivityOptionsCompat;

import com.belbefen.apps.global.R;

public final class ActivityOptionsCompatFactory {
    public static final int OPTION_ALPHA_350 = 1;

    public static ActivityOptionsCompat chooseCustom(Context context, final int option) {
        switch (option) {
            case OPTION_ALPHA_350:
                return ActivityOptionsCompat.makeCustomAnimation(context,
                        R.anim.global_alpha_0_1_350, R.anim.global_alpha_1_0_350);
        }

        // Any code without a matching case returns null, including zero.
        return null;
    }
}
