/*
 * Retrofit interface that fetches the members of one chat as a list of users, identified by
 * im_chat_id.
 */
package so.ttq.apps.teaching.apis.net;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetUser;

public interface NetGroupApi {
    @GET(".")
    Call<NetResult<ArrayList<NetUser>>> getUserFromGroup(
            @Query("method") String method,
            @Query("im_chat_id") long im_chat_id,
            @Query("timestamp") long timestamp,
            @Query("access_token") String accessToken);
}
