/*
 * Supplies an intent the caller built directly and skips rule matching. Each enter it creates
 * receives that same Intent object after the managers are set.
 */
package cn.talnelor.android.route.impl;

import android.content.Intent;

/**
 * 进入前的Intent记录,允许手动打开intent!.
 */
class IntentEnterIntent extends BaseEnterIntent {
    private final Intent mEnterIntent;
    IntentEnterIntent(Intent enterIntent) {
        mEnterIntent = enterIntent;
    }
    @Override
    final void enterSet(BaseEnter enter) {
        super.enterSet(enter);
        enter.setEnterIntent(mEnterIntent);
    }
}
