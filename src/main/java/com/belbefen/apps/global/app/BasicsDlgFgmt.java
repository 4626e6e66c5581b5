/*
 * Base dialog fragment that inflates a layout chosen by subclasses, usually in their constructors.
 * It keeps that layout id across recreation by saving it in onSaveInstanceState and reading it
 * back in onCreateView. onCreate applies a title-less style and centers the dialog at 90 percent
 * of screen width with wrapped height.
 */
package com.belbefen.apps.global.app;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.talnelor.android.app.dlgs.DlgFgmt;
import cn.talnelor.android.kits.MetricsKits;

import com.belbefen.apps.global.R;

/**
 * 对话框基类，布局id在重建时恢复
 */

public abstract class BasicsDlgFgmt extends DlgFgmt {
    static final String KEY_LAYOUT = "BasicsDlgFgmt:Layout";
    private int layoutId;

    @UiThread
    public final void setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @UiThread
    public final int getLayoutId() {
        return layoutId;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Global_DlgTheme);

        //设置宽高，gravity
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // For example, a 1080 pixel wide screen gives 972; subclasses may replace this after
        // calling super.
        setWidth((int) (MetricsKits.getScreenWidth(getContext()) * 0.90f));
        setGravity(Gravity.CENTER);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAYOUT, layoutId);
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //初始化布局id
        if (null != savedInstanceState) {
            // View.NO_ID marks a missing key, and then the id set by the constructor is kept.
            int layout = savedInstanceState.getInt(KEY_LAYOUT, View.NO_ID);
            if (View.NO_ID != layout) {
                setLayoutId(layout);
            }
        }
        // Inflated with no parent, so the root view's layout parameters are not applied from a
        // container.
        return inflater.inflate(getLayoutId(), null);
    }
}
