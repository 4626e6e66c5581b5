/*
 * Moves one page forward and wraps to the first page after the last: with 3 pages and current page
 * 2, the next index 3 is past 2, so page 0 is shown.
 */
package cn.talnelor.android.widget.viewpager.autoplay;

import android.support.v4.view.ViewPager;

/**
 * ViewPager的常规切屏无限循环播放
 */
public class CycleAutoPlay extends BasicsAutoPlay {
    @Override
    public void autoPlayNext(ViewPager viewPager) {
        int nextIndex = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(nextIndex > viewPager.getAdapter().getCount() - 1 ? 0 : nextIndex, true);
    }
}
