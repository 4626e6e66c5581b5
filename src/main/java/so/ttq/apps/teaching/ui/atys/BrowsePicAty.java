/*
 * Shows one picture full screen, loading it from a URL with Glide into a zoomable PhotoView; a tap
 * closes the screen. Callers build the intent with enterIntent. They may pass enterActivityOptions
 * so the picture animates in from a shared view on their own screen. The URL is kept in the saved
 * instance state so a recreated activity shows the same picture.
 */
package so.ttq.apps.teaching.ui.atys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import cn.talnelor.android.kits.V;

import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;

public class BrowsePicAty extends AppAty {

    /**
     * 显示url中的图片，完整路径
     */
    public static final String ACTION_BROWSE_PIC
            = "so.ttq.apps.teaching.ACTION_BROWSE_PIC";

    /**
     * Extra key used both for the launch intent and for the saved instance state.
     */
    static final String KEY_PIC_PATH = "BrowsePicAty.Key:PicPath";


    public static Intent
    enterIntent(String url) {
        // Implicit intent matched by ACTION_BROWSE_PIC and the default category. NEW_TASK lets it
        // be started from a context that is not an activity.
        Intent intent = new Intent();
        intent.setAction(ACTION_BROWSE_PIC);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PIC_PATH, url);
        return intent;
    }

    public static ActivityOptionsCompat
    enterActivityOptions(Activity activity, View sharedImage) {
        // For the shared-element animation to match, sharedImage and the target image must carry
        // this same transition name.
        return ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                sharedImage,
                activity.getString(R.string.app_browsepic_transitionname));
    }

    @Override
    protected void
    onSaveInstanceState(Bundle outState) {
        // Keeps the URL so recreation does not depend on the intent.
        outState.putString(KEY_PIC_PATH, mUrl);
        super.onSaveInstanceState(outState);
    }

    // -----------------------------------------------------------------------------------
    // 实现
    // -----------------------------------------------------------------------------------

    private String mUrl;
    private PhotoView mImageV;

    @Override
    protected void
    onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_aty_browse_pic);

        mImageV = V.find(this, R.id.app_browse_pic_image);

        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra(KEY_PIC_PATH);
        }
        // The saved URL overrides the intent's, so the same picture is shown after recreation.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(KEY_PIC_PATH);
        }

        GlideApp.with(this)
                .load(mUrl)
                .apply(new RequestOptions())
                .into(mImageV);
        // Back also runs the reverse shared transition when the screen was opened with one.
        mImageV.setOnClickListener(v -> onBackPressed());
    }
}
