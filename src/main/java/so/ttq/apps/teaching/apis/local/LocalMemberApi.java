/*
 * Keeps the logged-in member's access token and id in a SharedPreferences file obtained for this
 * class. save stores what the login call returns, load rebuilds a NetLoginInfo from it,
 * loginMemberId reads only the id, and clear wipes the file.
 */
package so.ttq.apps.teaching.apis.local;

import android.content.Context;
import android.content.SharedPreferences;

import cn.talnelor.android.kits.ContextKits;
import cn.talnelor.android.kits.SharedPreferencesKits;
import cn.talnelor.java.kits.CheckKit;

import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;

public class LocalMemberApi {
    private final Context applicationContext;
    private final SharedPreferences preferences;

    public LocalMemberApi(Context context) {
        applicationContext = ContextKits.getRealApplicationContext(context);
        preferences = SharedPreferencesKits.getSharedPreferences(applicationContext, LocalMemberApi.class);
    }

    public void save(NetLoginInfo info) {
        // apply writes asynchronously; the values are readable from this same preferences object
        // at once.
        preferences.edit()
                .putString("token", info.access_token)
                .putLong("id", info.user_info.id)
                .apply();
    }

    public long loginMemberId() {
        return preferences.getLong("id", -1);
    }

    public NetLoginInfo load() {
        NetLoginInfo info = new NetLoginInfo();
        info.user_info = new NetLoginInfo.UserInfo();
        info.access_token = preferences.getString("token", "");
        info.user_info.id = preferences.getLong("id", -1);
        // No stored token, or an empty one, means no one is logged in and yields null; a missing
        // id defaults to -1.
        return CheckKit.Text.isEmpty(info.access_token) ? null : info;
    }

    public void clear() {
        // commit writes synchronously, so the file is empty before this returns; it removes every
        // key, not only token and id.
        preferences.edit().clear().commit();
    }
}
