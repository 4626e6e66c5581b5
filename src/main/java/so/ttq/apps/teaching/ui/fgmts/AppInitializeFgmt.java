/*
 * Supplies the state views an initializing fragment shows: loading, empty, network error and web
 * error. The loading view owns a frame animation that is started in onStart and after initialize
 * and stopped in onStop. Each start or stop also needs isInitializeing() to return true. Tapping
 * either error view calls forceResetInitalize to retry.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.talnelor.android.kits.V;

import com.belbefen.apps.global.app.BasicsInitializeFgmt;

import so.ttq.apps.teaching.R;

public abstract class AppInitializeFgmt extends BasicsInitializeFgmt {

    private AnimationDrawable initializeAnimation;

    /**
     * 开始初始化动画
     */
    private void startInitializeAnimation() {
        // Skipped if the loading view was never created, the animation is already running, or
        // initialization is not in progress.
        if (initializeAnimation != null && !initializeAnimation.isRunning()
            && isInitializeing()) {
            initializeAnimation.start();
        }
    }

    /**
     * 停止初始化动画
     */
    private void stopInitializeAnimation() {
        // Same guards as start, so stopping only happens while initialization is still in
        // progress.
        if (initializeAnimation != null && initializeAnimation.isRunning()
            && isInitializeing()) {
            initializeAnimation.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopInitializeAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        startInitializeAnimation();
    }

    @Override
    public View onCreateCustomView(LayoutInflater inflater, int customViewType) {
        // Returns no view for any custom view type.
        return null;
    }

    @Override
    public View onCreateNetErrorView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.app_include_state_net_error, null);
        view.findViewById(R.id.app_state_net_error_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forceResetInitalize();
                    }
                });
        return view;
    }

    @Override
    public View onCreateWebErrorView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.app_include_state_web_error, null);
        view.findViewById(R.id.app_state_web_error_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forceResetInitalize();
                    }
                });
        return view;
    }

    @Override
    public View onCreateInitalizeIngView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.app_include_state_initialize, null);
        ImageView image = V.find(view, R.id.app_state_loading_image);
        // 初始化动画
        initializeAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.app_anim_state_loading);
        image.setImageDrawable(initializeAnimation);
        return view;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.app_include_state_empty, null);
    }

    @Override
    protected void afterInitialize() {
        super.afterInitialize();
        // Tries to start the animation again here as well; it runs only if isInitializeing() is
        // still true at this point.
        startInitializeAnimation();
    }

}
