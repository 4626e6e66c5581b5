/*
 * Retrofit interface for patient contacts: paged patient lists in two result shapes, a patient's
 * profile and treatment plan, opening a chat with a patient, and keyword search. GET calls put
 * their parameters in the query string, and newImChat posts form fields. Paging is passed through
 * as page and page_size, and every call carries the method name and access token.
 */
package so.ttq.apps.teaching.apis.net;

import android.support.annotation.StringDef;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import so.ttq.apps.teaching.apis.net.results.NetPatient;
import so.ttq.apps.teaching.apis.net.results.NetPatientGroup;
import so.ttq.apps.teaching.apis.net.results.NetPatientProfile;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultCreateChat;
import so.ttq.apps.teaching.apis.net.results.NetResultCurePlan;
import so.ttq.apps.teaching.apis.net.results.NetResultList;

public interface NetContactApi {
    String GET_TYPE_ALL = "all";
    String GET_TYPE_MY = "my";
    String GET_TYPE_GROUP = "group";

    /**
     * Lint-only restriction on the type argument of the two list calls.
     */
    @StringDef(value = {GET_TYPE_ALL, GET_TYPE_MY, GET_TYPE_GROUP})
    @interface getTypeDef {}

    /**
     * Returns patients as a flat list.
     */
    @GET(".")
    Call<NetResult<NetResultList<NetPatient>>> patientList(
            @Query("method") String method,
            @Query("access_token") String token,
            @getTypeDef @Query("type") String type,
            @Query("page") int page,
            @Query("page_size") int pageSize);

    /**
     * Same parameters as patientList, but the items are decoded as NetPatientGroup.
     */
    @GET(".")
    Call<NetResult<NetResultList<NetPatientGroup>>> patientList2(
            @Query("method") String method,
            @Query("access_token") String token,
            @getTypeDef @Query("type") String type,
            @Query("page") int page,
            @Query("page_size") int pageSize);

    /**
     * Fetches the profile for one member_id.
     */
    @GET(".")
    Call<NetResult<NetPatientProfile>> controlTarget(
            @Query("method") String method,
            @Query("access_token") String token,
            @Query("member_id") long member_id
    );

    /**
     * Returns the treatment plan for one member_id.
     */
    @GET(".")
    Call<NetResult<NetResultCurePlan>> treatment(
            @Query("method") String method,
            @Query("access_token") String token,
            @Query("member_id") long member_id
    );

    /**
     * Unlike the list calls, this one carries a timestamp, and its int type is not tied to
     * getTypeDef.
     */
    @POST(".")
    @FormUrlEncoded
    Call<NetResult<NetResultCreateChat>> newImChat(
            @Field("method") String method,
            @Field("access_token") String token,
            @Field("timestamp") long timestamp,
            @Field("pid") long pid,
            @Field("type") int type
    );

    /**
     * Paged like patientList, filtered by keyword instead of a type.
     */
    @GET(".")
    Call<NetResult<NetResultList<NetPatient>>> searchPatientList(
            @Query("method") String method,
            @Query("access_token") String token,
            @Query("keyword") String keyword,
            @Query("page") int page,
            @Query("page_size") int pageSize);
}
