/*
 * Retrofit interface for the chat endpoints: listing chat sessions, paging messages within a chat,
 * sending, withdrawing a message, binding a push client id and marking messages read. GET calls
 * put their parameters in the query string, and POST calls send them as form fields. Every call
 * carries the method name, access token and a timestamp. Results are wrapped in NetResult, whose
 * payload type differs per call.
 */
package so.ttq.apps.teaching.apis.net;

import android.support.annotation.StringDef;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import so.ttq.apps.teaching.apis.net.results.NetChatSession;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultList;
import so.ttq.apps.teaching.apis.net.results.NetResultSendMessage;
import so.ttq.apps.teaching.constants.ChatContentConstants;
import so.ttq.apps.teaching.domain.net.NetChatMessage;

public interface NetChatingApi {
    /**
     * Deprecated yet still listed in MessageTypeDef below, so lint keeps accepting it.
     */
    @Deprecated
    String MESSAGE_LIST_GET_TYPE_ALL = "all";
    String MESSAGE_LIST_GET_TYPE_MY = "my";
    String MESSAGE_LIST_GET_TYPE_STAR = "star";
    String MESSAGE_LIST_GET_TYPE_GROUP = "group";
    /**
     * Not listed in MessageTypeDef, so lint flags passing it as getMessages' type, although the
     * server request itself is not blocked.
     */
    String MESSAGE_LIST_GET_TYPE_GROUP2 = "group2";

    /**
     * A lint-time check only; at runtime any string can be sent as type.
     */
    @StringDef(value = {
            MESSAGE_LIST_GET_TYPE_ALL,
            MESSAGE_LIST_GET_TYPE_MY,
            MESSAGE_LIST_GET_TYPE_STAR,
            MESSAGE_LIST_GET_TYPE_GROUP,
    })
    @interface MessageTypeDef {}

    @GET(".")
    Call<NetResult<NetResultList<NetChatSession>>> getMessages(
            @Query("method") String method,
            @Query("access_token") String token,
            @Query("timestamp") long timestamp,
            @Query("page") int page,
            @Query("page_size") int pageSize,
            @MessageTypeDef @Query("type") String type
    );

    /**
     * Pages through one chat's messages starting from start_msg_id, asking for count messages in
     * the given direction.
     */
    @GET(".")
    Call<NetResult<List<NetChatMessage>>> getChatMsg(
            @Query("method") String method,
            @Query("access_token") String token,
            @Query("timestamp") long timestamp,
            @Query("im_chat_id") long imChatId,
            @Query("start_msg_id") long start_msg_id,
            @Query("msg_count") int count,
            @Query("direction") int direction
    );

    /**
     * content_type is checked by lint against ChatContentConstants' definition; the returned
     * payload describes the sent message.
     */
    @POST(".")
    @FormUrlEncoded
    Call<NetResult<NetResultSendMessage>> sendImMsg(
            @Field("method") String method,
            @Field("access_token") String token,
            @Field("timestamp") long timestamp,
            @Field("im_chat_id") long imChatId,
            @ChatContentConstants.ChatingContentTypeDef @Field("content_type") int contentType,
            @Field("content") String content,
            @Field("code_id") String codeId
    );

    @POST(".")
    @FormUrlEncoded
    Call<NetResult<String>> setWithdraw(
            @Field("method") String method,
            @Field("access_token") String token,
            @Field("timestamp") long timestamp,
            @Field("im_msg_id") long msgId
    );

    /**
     * The raw NetResult leaves the payload untyped; callers can rely only on the envelope fields.
     */
    @POST(".")
    @FormUrlEncoded
    Call<NetResult> bindGetuiClientId(
            @Field("method") String method,
            @Field("access_token") String token,
            @Field("timestamp") long timestamp,
            @Field("client_id") String clientId
    );

    /**
     * Unlike the other ids, msg_id is a String here.
     */
    @POST(".")
    @FormUrlEncoded
    Call<NetResult<Integer>> setReadStatus(
            @Field("method") String method,
            @Field("access_token") String token,
            @Field("timestamp") long timestamp,
            @Field("im_chat_id") long imChatId,
            @Field("msg_id") String msgId
    );
}
