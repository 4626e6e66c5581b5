/*
 * Handles two push types chosen by pushType, 6004 (new chat message) and 6005 (withdrawn message),
 * and returns false for any other so the next consumer can try. Both send a local broadcast
 * carrying the chat ids. A 6004 push also shows a high-importance notification that opens the main
 * screen and bumps the app badge, and its sound and vibration are rate-limited. The channel is
 * created on first use and remembered in static fields shared by all instances.
 */
package so.ttq.apps.teaching.services.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.talnelor.android.kits.L;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempAppBadger;
import so.ttq.apps.teaching.apis.net.results.PushNotify;
import so.ttq.apps.teaching.apis.net.results.PushResult;
import so.ttq.apps.teaching.receives.ChatSessionReceiver;
import so.ttq.apps.teaching.receives.ChatSessionWithdrawReceiver;
import so.ttq.apps.teaching.ui.atys.MainAty;

/**
 * 处理聊天消息（6004）与撤回消息（6005）的推送
 */
class ChatingPushConsume implements PushHandlerService.PushDataConsume
{
    /**
     * Minimum gap, in milliseconds of elapsed realtime, between two alerts that may sound and
     * vibrate.
     */
    private static final long                 MARK_TIME  = 1200;
    static              String                CHANNEL_ID_CHATTING;
    static              String                CHANNEL_NAME_CHATTING;
    /**
     * Elapsed realtime of the last appendAudio call, sounded or not; it starts at 0, so the first
     * message after boot normally sounds.
     */
    private static      long                  lasttime;

    @Override
    public boolean onConsume(Context context, PushResult pushResult)
    {
        switch (pushResult.pushType)
        {
            case 6004:
                return consume6004(context, pushResult);
            case 6005:
                return consume6005(context, pushResult);
        }
        return false;
    }

    private boolean consume6004(Context context, PushResult pushResult)
    {
        onCreateChannels(context);
        Data6004 data6004 = pushResult.extra.getDataObject(Data6004.class);
        PushNotify pushNotify = pushResult.getNotifyObj(PushNotify.class);

        // The broadcast goes out before the notification is built, so listeners still get it if
        // building or posting the notification throws.
        Intent intent = ChatSessionReceiver.createSendIntent(data6004.im_chat_id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_CHATTING)
            .setSmallIcon(R.mipmap.app_ic_launcher)
            .setContentTitle(pushNotify.title + "")
            .setContentText(pushNotify.content + "")
            .setAutoCancel(true);
        appendAudio(context, builder);
        Intent[] intents = new Intent[]{MainAty.enterIntent()};
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent matching this
        // intent and code before the new one is made.
        builder.setContentIntent(PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_CANCEL_CURRENT));
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat id, narrowed to int, is the notification id, so a new message in the same chat
        // replaces that chat's earlier notification instead of stacking.
        nm.notify(((int) data6004.im_chat_id), builder.build());
        TempAppBadger.append(context);
        return true;
    }

    private static class Data6004
    {
        public long im_chat_id;
        public int chat_type;
        public long id;
    }

    private boolean consume6005(Context context, PushResult pushResult)
    {
        onCreateChannels(context);

        Data6005 data6005 = pushResult.extra.getDataObject(Data6005.class);

        Intent intent = ChatSessionWithdrawReceiver.createSendIntent(data6005.im_chat_id, data6005.id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return true;
    }

    private static class Data6005
    {
        public long im_chat_id;
        public int chat_relation_type;
        public long id;
        public int chat_type;
        public int add_status;
    }


    private void onCreateChannels(Context context){
        // Once the id is set the channel already exists and the call returns at once; below
        // Android O no channel is made and the id stays null, so this check runs on every push.
        if(!TextUtils.isEmpty(CHANNEL_ID_CHATTING)){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID_CHATTING = "default";
            CHANNEL_NAME_CHATTING = "默认";
            NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_CHATTING, CHANNEL_NAME_CHATTING, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("必须");
            channel.enableVibration(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            manager.createNotificationChannel(channel);
        }
    }

    // 距上次提醒超过 MARK_TIME 才播放声音与振动
    final synchronized void appendAudio(Context context, NotificationCompat.Builder builder)
    {
        long nowTime = SystemClock.elapsedRealtime();
        long diff = nowTime - lasttime;
        L.d("Chating", "nowTime="+ nowTime + ",lastTime=" + lasttime + ",diff=" + diff + ",isPlayer==" + (diff > MARK_TIME));
        lasttime = nowTime;
        if(diff > MARK_TIME){
            // Example: calls at 5000 ms and 5800 ms give a diff of 800, so the second is silent;
            // because lasttime moves on every call, messages arriving every second stay silent
            // until a gap of more than 1200 ms.
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.app_notify_message));
            // The pattern alternates off and on durations in milliseconds, starting with no delay.
            builder.setVibrate(new long[]{0, 100, 1000, 300, 200, 100, 500, 200, 100});
        }
    }
}
