/*
 * Receives callbacks from the push SDK and routes them. Each transparent message payload is parsed
 * from JSON into a PushResult and handed to a chain of consumers; a message no consumer takes is
 * only logged. Each new client id is bound on the server to the logged-in member. The pid,
 * online-state, command and notification callbacks are left empty.
 */
package so.ttq.apps.teaching.services.push;

import android.content.Context;
import android.util.Log;

import cn.talnelor.android.kits.L;
import cn.talnelor.java.kits.CheckKit;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

import so.ttq.apps.teaching.AppNetCallback;
import so.ttq.apps.teaching.NetCallback;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetChatingApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.PushExtra;
import so.ttq.apps.teaching.apis.net.results.PushResult;

public class PushHandlerService extends GTIntentService
{
    static final    String                        TAG = "PushHandlerService";

    private final PushDataConsume consumeModule;

    public PushHandlerService(){
        // Consumers are tried in the order given, so a handler for another pushType is added to
        // this list.
        this.consumeModule = new WrapPushConsume
            (
                new ChatingPushConsume()
            );
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg)
    {
        String msgId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String payloadId = msg.getPayloadId();
        String taskId = msg.getTaskId();
        // Decoded with the platform default charset.
        String msgInfo = new String(payload);
        L.d(TAG,"msg=" + msgId +
            ",payloadId=" + payloadId +
            ",taskId=" + taskId + "。["+ msgInfo +"]");
        // Any parse or consumer exception is caught and logged here rather than thrown out of the
        // SDK callback.
        try
        {
            PushResult pushResult = analysisPushResult(msgInfo);
            if (consumeModule.onConsume(context, pushResult)){
                L.d(TAG, "msgId=" + msgId + ",by consume");
            } else {
                L.d(TAG, "msgId=" + msgId + ",by un consume");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "msgId=" + msgId +",by error", e);
        }
    }
    /**
     * Last client id the server accepted, shared process-wide; it is set only after a successful
     * bind, so after a failure the same id is sent again on the next callback.
     */
    static String bindClientId;
    @Override
    public void onReceiveClientId(final Context context, final String clientid)
    {
        L.d(TAG,"clientid="+ clientid);
        if(CheckKit.Text.isEmpty(clientid)){
            return;
        }
        if(clientid.equals(bindClientId)){
            return;
        }
        // With no stored login there is no access token, so the bind is skipped until a later
        // client id callback.
        NetLoginInfo loginInfo = new LocalMemberApi(this).load();
        if(loginInfo == null){
            return;
        }
        NetApis.get(NetChatingApi.class).bindGetuiClientId
            (
                "bindGetuiClientId",
                loginInfo.access_token,
                System.currentTimeMillis(),
                clientid
            ).enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter()
        {
            @Override
            public void onSucceed(int code, String msg, NetResult result, Object o)
            {
                super.onSucceed(code, msg, result, o);
                bindClientId = clientid;
            }
        }));
    }

    /**
     * Every key is read with a get method that throws JSONException when the key is missing or
     * can't be converted, so a payload lacking any of them fails the whole message. The showData
     * and extra data values are kept as raw strings for the consumers to parse.
     */
    private PushResult analysisPushResult(String msgInfo) throws JSONException
    {
        JSONObject object = new JSONObject(msgInfo);
        PushResult pushResult = new PushResult();
        pushResult.opItem = object.getInt("opItem");
        pushResult.pushType = object.getInt("pushType");
        pushResult.showType = object.getInt("showType");
        pushResult.notifyJson = object.getString("showData");
        JSONObject extra = object.getJSONObject("extra");
        PushExtra pushExtra = new PushExtra();
        pushExtra.itemType = extra.getInt("itemType");
        pushExtra.changeType = extra.getInt("changeType");
        pushExtra.isWhole = extra.getInt("isWhole");
        pushExtra.dataJson = extra.getString("data");
        pushResult.extra = pushExtra;
        return pushResult;
    }

    @Override
    public void onReceiveServicePid(Context context, int pid)
    {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online)
    {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage)
    {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg)
    {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg)
    {
    }

    public interface PushDataConsume{
        /**
         * @return 是否已处理该推送
         */
        boolean onConsume(Context context, PushResult pushResult);
    }

    public interface PushNotifyConsume{
        boolean onNotifyConsume(Context context, PushResult pushResult);
    }
}
