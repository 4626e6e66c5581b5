/*
 * Base broadcast receiver for chat-session events: createSendIntent builds an intent with the
 * shared action and a session id, createIntentFilter registers that action, and onReceive unpacks
 * the id and hands it to the subclass through processReceive.
 */
package so.ttq.apps.teaching.receives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.talnelor.java.kits.CheckKit;

public abstract class ChatSessionReceiver extends BroadcastReceiver {
    public static final String ACTION_CHATING_ROOM = "so.ttq.apps.teaching.receiver.ACTION_CHATING_ROOM";
    public static final String KEY_CHATING_SESSION_ID = "ChatSessionReceiver.Key:SessionId";

    public static Intent createSendIntent(long chatSessionId) {
        Intent intent = new Intent(ACTION_CHATING_ROOM);
        intent.putExtra(KEY_CHATING_SESSION_ID, chatSessionId);
        return intent;
    }

    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHATING_ROOM);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Returns early on an empty or different action, so processReceive only sees this
        // receiver's own intents.
        if (CheckKit.Text.isEmpty(action) || !action.equals(ACTION_CHATING_ROOM)) {
            return;
        }

        // -1 stands for an intent sent without the session id extra.
        long chatSessionId = intent.getLongExtra(KEY_CHATING_SESSION_ID, -1);
        this.processReceive(context, intent, chatSessionId);
    }

    protected abstract void processReceive(Context context, Intent intent, long chatSessionId);
}
