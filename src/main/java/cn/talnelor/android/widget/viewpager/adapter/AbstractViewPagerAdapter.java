package cn.talnelor.android.widget.viewpager.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * ViewPager 适配器基类，继承自 {@link PagerAdapter}
 *
 */
public abstract class AbstractViewPagerAdapter extends PagerAdapter {}
