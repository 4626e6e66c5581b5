/*
 * Forces a fixed scroll animation time on a ViewPager. It reads the pager's private interpolator
 * field and builds a Scroller that reuses it. It then writes that Scroller into the pager's
 * private scroller field by reflection through ReflectKit. The substitute Scroller drops any
 * duration passed to it and uses its own fixed value.
 */
package cn.talnelor.android.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import cn.talnelor.java.kits.ReflectKit;

/**
 * 扩展ViewPager实现工具
 *
 */
public final class ViewPagerKit {
    private ViewPagerKit() {

    }

    /**
     * ViewPager滚动时间设置，通过反射替换ViewPager内部的{@link Scroller}
     *
     * @param viewPager 设置目标ViewPager
     * @param duration  滚动的持续时长
     */
    public static void alterSrcollDuration(ViewPager viewPager, int duration) {
        // The field names are private members of ViewPager, so they must match the ViewPager class
        // on the classpath.
        Interpolator sInterpolator = (Interpolator) ReflectKit.safeGetFieldValue(ViewPager.class, "sInterpolator", viewPager);
        FixDurationScroller fixScroller = new FixDurationScroller(viewPager.getContext(), sInterpolator);
        fixScroller.setFixDuration(duration);
        // Must run after the duration is set, since the pager can start scrolling with this
        // Scroller as soon as it is installed.
        ReflectKit.safeSetFieldValue(ViewPager.class, "mScroller", viewPager, fixScroller);
    }

    /**
     * 扩展{@link Scroller}，设置动画执行指定持续时间
     */
    private static class FixDurationScroller extends Scroller {
        /**
         * Stays 0 until setFixDuration is called.
         */
        private int mFixDuration;

        FixDurationScroller(Context context) {
            super(context);
        }

        FixDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        FixDurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored; with a fixed duration of 800, a request for 250
            // ms still lasts 800 ms.
            super.startScroll(startX, startY, dx, dy, mFixDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form also gets the fixed duration instead of Scroller's default.
            super.startScroll(startX, startY, dx, dy, mFixDuration);
        }

        public void setFixDuration(int duration) {
            this.mFixDuration = duration;
        }
    }
}
