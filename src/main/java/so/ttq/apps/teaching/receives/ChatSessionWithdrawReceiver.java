/*
 * Base broadcast receiver for withdrawn chat messages: createSendIntent packs a session id and a
 * message id under its own action, createIntentFilter matches that action, and onReceive extracts
 * both ids before calling the subclass's processReceive.
 */
package so.ttq.apps.teaching.receives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.talnelor.java.kits.CheckKit;

public abstract class ChatSessionWithdrawReceiver extends BroadcastReceiver {
    public static final String ACTION_CHATING_ROOM_WITHDRAW =
            "so.ttq.apps.teaching.receiver.ACTION_CHATING_ROOM_WITHDRAW";
    /**
     * These keys differ from ChatSessionReceiver's, so an id put by one class's createSendIntent
     * is not found under the other class's key.
     */
    public static final String KEY_CHATING_SESSION_ID = "ChatSessionWithdrawReceiver.Key:SessionId";
    public static final String KEY_CHATING_MSG_ID = "ChatSessionWithdrawReceiver.Key:MsgId";

    public static Intent createSendIntent(long chatSessionId, long msgId) {
        Intent intent = new Intent(ACTION_CHATING_ROOM_WITHDRAW);
        intent.putExtra(KEY_CHATING_SESSION_ID, chatSessionId);
        intent.putExtra(KEY_CHATING_MSG_ID, msgId);
        return intent;
    }

    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHATING_ROOM_WITHDRAW);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Same action guard as the session receiver: an empty or different action returns before
        // any extra is read.
        if (CheckKit.Text.isEmpty(action) || !action.equals(ACTION_CHATING_ROOM_WITHDRAW)) {
            return;
        }

        long chatSessionId = intent.getLongExtra(KEY_CHATING_SESSION_ID, -1);
        // Either id falls back to -1 when its extra is absent.
        long msgId = intent.getLongExtra(KEY_CHATING_MSG_ID, -1);
        this.processReceive(context, intent, chatSessionId, msgId);
    }

    protected abstract void processReceive(Context context, Intent intent, long chatSessionId, long msgId);
}
