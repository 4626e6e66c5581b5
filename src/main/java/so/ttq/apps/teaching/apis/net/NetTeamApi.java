/*
 * Retrofit interface that fetches the logged-in user's team information using the access token.
 */
package so.ttq.apps.teaching.apis.net;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetTeam;

public interface NetTeamApi {
    @GET(".")
    Call<NetResult<NetTeam>> getUserTeamInfor(
            @Query("method") String method,
            @Query("access_token") String access_token);
}
