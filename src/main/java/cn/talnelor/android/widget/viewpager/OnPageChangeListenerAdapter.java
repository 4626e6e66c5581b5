/*
 * Empty implementations of the three ViewPager page-change callbacks, so a subclass overrides only
 * the ones it needs.
 */
package cn.talnelor.android.widget.viewpager;

import android.support.v4.view.ViewPager;

/**
 * {@link ViewPager.OnPageChangeListener}适配器
 *
 */
public abstract class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
