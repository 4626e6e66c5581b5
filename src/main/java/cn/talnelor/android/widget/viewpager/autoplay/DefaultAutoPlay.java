/*
 * Moves one page forward with a smooth scroll; at the last page ViewPager keeps the request within
 * its page count.
 */
package cn.talnelor.android.widget.viewpager.autoplay;

import android.support.v4.view.ViewPager;

/**
 * ViewPager的常规切屏播放，每次前进到下一屏
 */
public class DefaultAutoPlay extends BasicsAutoPlay {
    @Override
    public void autoPlayNext(ViewPager mViewPager) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
    }
}
