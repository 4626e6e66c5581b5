package cn.talnelor.android.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/**
 * 进入Impl
 */
public interface EnterIntent {
    /** 根据Context的实现类 */
    Enter by(Context context);
    /** 根据android activity */
    Enter by(Activity activity);
    /** 根据android fragment */
    Enter by(Fragment fragment);
    /** 根据android.v4 fragment */
    Enter by(android.support.v4.app.Fragment fragment);
}
