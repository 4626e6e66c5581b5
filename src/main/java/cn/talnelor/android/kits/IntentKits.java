/*
 * Builds and checks intents: one helper makes the intent that opens an app's details page in
 * system settings, and the other asks the package manager whether any activity would receive a
 * given intent.
 */
package cn.talnelor.android.kits;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intent 工具
 */
public class IntentKits {
    /**
     * @return 打开指定应用详情设置页的意图
     */
    public static Intent createApplicationSettingsIntent(Context context, String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
    }

    /**
     * @return 是否有活动能处理该意图
     */
    public static boolean checkIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
