/*
 * Sends chat messages (text, image or audio) into one IM session and reports each outcome through
 * a single LiveData, sendResult. Text goes straight to doSend. A file first goes through
 * uploadFile, which asks the server for a file matching its MD5 hash (step 1). Only when nothing
 * matches does internalUploadFile send the bytes (step 2). Either way, the first returned file id
 * becomes the message content for doSend. Every failure, error or empty step-2 reply posts null,
 * and a successful send posts the server's send result. Set the session id, and create sendResult
 * through getSendResult, before any send, because the callbacks write to it without a null check.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import cn.talnelor.java.arithmetics.Hex;
import cn.talnelor.java.arithmetics.Md5;

import java.io.File;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import so.ttq.apps.teaching.AppNetCallback;
import so.ttq.apps.teaching.NetCallback;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetChatingApi;
import so.ttq.apps.teaching.apis.net.NetGeneralApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultSendMessage;
import so.ttq.apps.teaching.apis.net.results.NetResultUploadFile;
import so.ttq.apps.teaching.constants.ChatContentConstants;

public class ChatingViewModel extends AndroidViewModel {
    /**
     * Only stored and returned here; none of the send paths read it.
     */
    private long byMemberId;
    private long chatSessionId;
    /**
     * -1 marks "not loaded yet"; getChatSenderId fills it from the stored login on first use and
     * returns the cached value afterwards.
     */
    private long chatSenderId = -1;
    private final NetChatingApi netChatApi;
    private final NetGeneralApi mNetGeneralApi;
    private final LocalMemberApi localMemberApi;
    /**
     * Created lazily by getSendResult; every callback in this class posts to this one instance.
     */
    private MutableLiveData<NetResultSendMessage> sendResult;

    public ChatingViewModel(@NonNull Application application) {
        super(application);
        netChatApi = NetApis.get(NetChatingApi.class);
        mNetGeneralApi = NetApis.get(NetGeneralApi.class);
        localMemberApi = new LocalMemberApi(application);
    }

    public void setByMemberId(long byMemberId) {
        this.byMemberId = byMemberId;
    }

    public void setChatSessionId(long chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    public long getByMemberId() {
        return byMemberId;
    }

    public long getChatSessionId() {
        return chatSessionId;
    }

    public long getChatSenderId() {
        // Loads the logged-in user's id once. If that id were itself -1, it would be reloaded on
        // every call.
        if (chatSenderId == -1)
            chatSenderId = localMemberApi.load().user_info.id;
        return chatSenderId;
    }

    public LiveData<NetResultSendMessage> getSendResult() {
        if (sendResult == null)
            sendResult = new MutableLiveData<>();
        return sendResult;
    }

    public void doSendAudio(File file,int duration){
        // Per the fileType doc below, "2" means audio. The duration only reaches the server if the
        // step-2 upload runs.
        uploadFile(file,duration,"2", ChatContentConstants.AUDIO);
    }

    public void doSendImage(File filepath) {
        // Images carry no duration, so 0 is passed; "1" is the image file type.
        uploadFile(filepath,0,"1", ChatContentConstants.IMAGE);
    }

    public void doSendText(String message) {
        doSend(message, ChatContentConstants.TEXT);
    }

    /**
     * fileType	文件类型: 1:图片, 2:音频
     * 先按文件 hash 查询服务器上已有的文件, 没有时再上传文件本身
     */
    void uploadFile(File file, int duration,String fileType, int contentType) {
        NetLoginInfo info = localMemberApi.load();
        // Hex MD5 of the file content, sent as "hash" so the server can match a file it already
        // stores.
        final String md5 = Hex.encodeToString(Md5.safeEncode(file));
        // The form is built through MultipartBody and then split into parts(), because uploadFile
        // takes a list of parts. The timestamp is milliseconds rendered as a string.
        List<MultipartBody.Part> body = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("method","uploadFile")
                .addFormDataPart("access_token",info.access_token)
                .addFormDataPart("timestamp", ""+System.currentTimeMillis())
                .addFormDataPart("step","1")
                .addFormDataPart("fileType", fileType)
                .addFormDataPart("hash",md5)
                .build()
                .parts();
        mNetGeneralApi.uploadFile(body).enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<List<NetResultUploadFile>>(){
            @Override
            public void onSucceed(int code, String message, NetResult<List<NetResultUploadFile>> netResult, List<NetResultUploadFile> resultUploadFiles) {
                super.onSucceed(code, message, netResult, resultUploadFiles);
                // A non-empty reply means the server already holds this file, so its id is sent at
                // once with no byte upload. A null or empty list falls through to the real upload.
                if (resultUploadFiles != null && resultUploadFiles.size() > 0)
                    doSend(""+resultUploadFiles.get(0).id, contentType);
                else internalUploadFile(file,duration,fileType,contentType);
            }

            @Override
            public void onFailure(int code, String message, NetResult<List<NetResultUploadFile>> netResult, List<NetResultUploadFile> resultUploadFiles) {
                super.onFailure(code, message, netResult, resultUploadFiles);
                sendResult.setValue(null);
            }

            @Override
            public void onError() {
                super.onError();
                sendResult.setValue(null);
            }
        }));

    }



    /**
     * Step-2 form: the same fields as step 1 without "hash", plus "duration" and the file bytes.
     * The file part is created with a null media type.
     */
    private void internalUploadFile(File file, int duration,String fileType, int contentType) {
        NetLoginInfo info = localMemberApi.load();
        List<MultipartBody.Part> body = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("method","uploadFile")
                .addFormDataPart("access_token",info.access_token)
                .addFormDataPart("timestamp", ""+System.currentTimeMillis())
                .addFormDataPart("step","2")
                .addFormDataPart("fileType", fileType)
                .addFormDataPart("duration", ""+duration)
                .addFormDataPart("file", file.getName(), RequestBody.create(null, file))
                .build()
                .parts();
        mNetGeneralApi.uploadFile(body).enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<List<NetResultUploadFile>>(){
            @Override
            public void onSucceed(int code, String message, NetResult<List<NetResultUploadFile>> netResult, List<NetResultUploadFile> resultUploadFiles) {
                super.onSucceed(code, message, netResult, resultUploadFiles);
                // Unlike step 1, an empty reply here ends the flow: null is posted and nothing is
                // retried.
                if (resultUploadFiles != null && resultUploadFiles.size() > 0)
                    doSend(""+resultUploadFiles.get(0).id, contentType);
                else  sendResult.setValue(null);
            }

            @Override
            public void onFailure(int code, String message, NetResult<List<NetResultUploadFile>> netResult, List<NetResultUploadFile> resultUploadFiles) {
                super.onFailure(code, message, netResult, resultUploadFiles);
                sendResult.setValue(null);
            }

            @Override
            public void onError() {
                super.onError();
                sendResult.setValue(null);
            }
        }));

    }

    /**
     * method	服务器接口名	sendImMsg
     * access_token	授权码
     * timestamp	时间戳
     * imSessionId	IM会话ID
     * contentType	消息内容类型
     * content	消息内容
     * uuid	消息UUID, 由客户端生成
     */
    void doSend(String content, int contentType) {
        NetLoginInfo info = localMemberApi.load();
        // Each call generates a new UUID, so sending the same content twice produces two distinct
        // messages. The timestamp goes as a long of milliseconds, and the session id comes from
        // getChatSessionId.
        netChatApi.sendImMsg("sendImMsg",info.access_token,System.currentTimeMillis(),
                getChatSessionId(), contentType, content, UUID.randomUUID().toString())
                .enqueue(new NetCallback<>(new AppNetCallback.AppNetCallbackAdapter<NetResultSendMessage>(){
                    @Override
                    public void onSucceed(int code, String message, NetResult<NetResultSendMessage> netResult, NetResultSendMessage netResultSendMessage) {
                        super.onSucceed(code, message, netResult, netResultSendMessage);
                        // Success posts the server's payload as-is, so observers distinguish
                        // outcomes by null versus non-null.
                        sendResult.setValue(netResultSendMessage);
                    }

                    @Override
                    public void onFailure(int code, String message, NetResult<NetResultSendMessage> netResult, NetResultSendMessage netResultSendMessage) {
                        super.onFailure(code, message, netResult, netResultSendMessage);
                        sendResult.setValue(null);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        sendResult.setValue(null);
                    }
                }));
    }
}
