/*
 * Retrofit interface for creating, editing, listing and deleting service log entries belonging to
 * one member. Each call sends the method name, access token and member_id; writes post form fields
 * and the list uses query parameters.
 */
package so.ttq.apps.teaching.apis.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultCommitLog;
import so.ttq.apps.teaching.apis.net.results.NetResultList;
import so.ttq.apps.teaching.apis.net.results.NetServiceLog;

public interface NetServiceLogApi {
    @POST(".")
    @FormUrlEncoded
    Call<NetResult<NetResultCommitLog>> addLog(
            @Field("method") String method,
            @Field("access_token") String accessToken,
            @Field("member_id") long member_id,
            @Field("content") String content);

    /**
     * Same fields as addLog plus the log_id of the entry to replace.
     */
    @POST(".")
    @FormUrlEncoded
    Call<NetResult<NetResultCommitLog>> updateLog(
            @Field("method") String method,
            @Field("access_token") String accessToken,
            @Field("member_id") long member_id,
            @Field("content") String content,
            @Field("log_id") long log_id);

    /**
     * Paged by page and page_size, returning the entries inside a list wrapper.
     */
    @GET(".")
    Call<NetResult<NetResultList<NetServiceLog>>> logList(
            @Query("method") String method,
            @Query("access_token") String accessToken,
            @Query("member_id") long member_id,
            @Query("page") int page,
            @Query("page_size") int page_size
    );

    /**
     * Fields are matched by name, so argument order here does not affect the request.
     */
    @POST(".")
    @FormUrlEncoded
    Call<NetResult> deleteLog(
            @Field("method") String method,
            @Field("access_token") String accessToken,
            @Field("log_id") long log_id,
            @Field("member_id") long member_id);
}
