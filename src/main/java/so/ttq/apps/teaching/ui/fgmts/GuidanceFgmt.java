/*
 * Shows a three-page guide in a ViewPager with enter and skip buttons whose clicks are reported to
 * a bound Callback. onViewCreated finds the views and creates the adapter, and onActivityCreated
 * connects pager, listener and buttons. The enter button is shown only when the selected page is
 * the last one. The callback is cleared in onDestroy, and clicks made while none is bound are
 * ignored.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.talnelor.android.kits.V;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import so.ttq.apps.teaching.R;

public class GuidanceFgmt extends AppFgmt implements View.OnClickListener{

    /**
     * Set by the host through bindCallback and cleared in onDestroy; null means clicks are
     * dropped.
     */
    private Callback callback;

    private ViewPager viewPager;
    private Button enterBtn;
    private Button skipBtn;
    private GuidanceAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_guidance,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = V.find(view,R.id.app_guidance_vpager);
        enterBtn = view.findViewById(R.id.app_guidance_enter_btn);
        skipBtn = view.findViewById(R.id.app_guidance_skip_btn);
        pagerAdapter = new GuidanceAdapter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置适配器
        viewPager.setAdapter(pagerAdapter);
        // The listener reacts only to page changes, so until the first change the enter button
        // keeps the visibility given by the layout.
        viewPager.addOnPageChangeListener(showEnterBtnListener);
        enterBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
    }

    //----------Callback绑定----------------------------------
    public final void bindCallback(Callback callback){
        this.callback = callback;
    }

    public final void unBindCalblack(){
        this.callback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unBindCalblack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both callbacks receive this fragment's tag, letting a host that binds several guides
        // tell which one was clicked.
        if (callback != null) {
            switch (id) {
                case R.id.app_guidance_enter_btn:
                    callback.onEnter(getTag());
                    break;
                case R.id.app_guidance_skip_btn:
                    callback.onSkip(getTag());
                    break;
            }
        }
    }

    /**
     * Created with the fragment instance, so it already exists when onActivityCreated registers
     * it.
     */
    private ViewPager.OnPageChangeListener showEnterBtnListener = new ViewPager.SimpleOnPageChangeListener(){

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            processShowEnterBtn(position);
        }

    };

    private void processShowEnterBtn(int position){
        int count = pagerAdapter.getCount();

        // With three pages, position 2 shows the enter button and positions 0 and 1 hide it.
        showEnterBtn(position == (count - 1));
    }

    public final void showEnterBtn(boolean show){
        if (show){
            V.show(enterBtn);
        } else {
            V.gone(enterBtn);
        }
    }

    private static class GuidanceAdapter extends PagerAdapter{

        /**
         * Page count and order come from this array; adding a drawable adds a page, and the last
         * entry is the one that reveals the enter button.
         */
        private final int[] images = {
                R.drawable.app_bg_guidance_1,
                R.drawable.app_bg_guidance_2,
                R.drawable.app_bg_guidance_3
        };

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand; the page view
            // itself is the key returned to the pager.
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.app_pager_guidance,null);
            ImageView img = V.find(v,R.id.app_guidance_pager_image);
            container.addView(v);
            //处理显示图片
            Glide.with(v)
                .load(images[position])
                .apply(new RequestOptions().centerCrop())
                .into(img);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem, since the key object is the page view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

    }

    public interface Callback{
        void onEnter(String tag);
        void onSkip(String tag);
    }

}
