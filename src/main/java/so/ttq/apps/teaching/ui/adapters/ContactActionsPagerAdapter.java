/*
 * Feeds a ViewPager with one fragment per class in the array it is given: the page count is the
 * array length, and each page's fragment is made by reflection from the class at that position.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 联系人操作页的选项卡，每页一个碎片类，顺序即选项卡顺序
 */
public class ContactActionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * The array is kept as passed, without a copy, so changing its entries later changes which
     * fragment a page gets.
     */
    private final Class[] fgmtClasses;

    public ContactActionsPagerAdapter(FragmentManager fm, Class[] fgmtClasses) {
        super(fm);
        this.fgmtClasses = fgmtClasses;
    }

    @Override
    public int getCount() {
        return fgmtClasses.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Each class needs a public no-argument constructor. If creation fails, the trace is
        // printed and null is returned.
        Class<?> cls = fgmtClasses[position];
        Fragment fragment = null;
        try {
            // An index outside the array throws before this point; only the two reflective
            // failures below are caught.
            fragment = (Fragment) cls.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }
}
