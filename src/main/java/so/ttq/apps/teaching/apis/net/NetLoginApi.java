/*
 * Retrofit interface for logging in and out. login is the only call without an access token,
 * because its NetLoginInfo result supplies the token that LocalMemberApi.save stores.
 */
package so.ttq.apps.teaching.apis.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResult;

public interface NetLoginApi {
    @POST(".")
    @FormUrlEncoded
    Call<NetResult<NetLoginInfo>> login(
            @Field("method") String method,
            @Field("timestamp") long timestamp,
            @Field("account") String account,
            @Field("password") String passwordMD5);

    /**
     * Returns the raw NetResult; only the envelope fields are decoded.
     */
    @POST(".")
    @FormUrlEncoded
    Call<NetResult> logout(
            @Field("method") String method,
            @Field("access_token") String access_token);
}
