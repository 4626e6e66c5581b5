/*
 * Hosts the contacts screen: a title, a tab-strip child fragment and a ViewPager whose pages are
 * the my, all and group contact lists. Child fragments are captured as they attach. onViewCreated
 * finds the views and builds the pager adapter, and onActivityCreated wires the pager, the tab
 * titles and the title text. The pager adapter builds each page by reflection from a fixed class
 * list, so that list sets the page order.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;

public class ContactsFgmt extends AppFgmt{
    private Tabs1Fgmt tabsFgmt;
    private ViewPager pagers;
    private TextView titleTv;
    private SearchEnterFgmt searchFgmt;
    private ContactPagerAdapter contactAdapter;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // onActivityCreated uses tabsFgmt, so the Tabs1Fgmt child must have attached by then.
        if (childFragment instanceof Tabs1Fgmt){
            this.tabsFgmt = (Tabs1Fgmt) childFragment;
        }else if(childFragment instanceof SearchEnterFgmt){
            this.searchFgmt = (SearchEnterFgmt) childFragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_main_contact, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv = V.find(view, R.id.app_title_tv);
        pagers = V.find(view, R.id.app_main_viewpager);
        // Uses the child fragment manager, so the page fragments are nested under this fragment
        // and follow its lifecycle.
        contactAdapter = new ContactPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The limit equals the page count (3), so no page's fragment is torn down while swiping
        // and each list keeps what it has loaded.
        pagers.setOffscreenPageLimit(contactAdapter.getCount());
        pagers.setAdapter(contactAdapter);
        // Titles are bound in the order of the resource array, which has to line up with the order
        // of fgmtClasses.
        tabsFgmt.bindTitles(getResources().getStringArray(R.array.app_contact_titles));
        tabsFgmt.bindViewPager(pagers);
        showTitle(getString(R.string.app_navigation_contact_title));
    }

    public void showTitle(String title){
        titleTv.setText(title);
    }

    // 联系人页的选项卡
    private static class ContactPagerAdapter extends FragmentPagerAdapter {

        /**
         * Index in this array is the page position: 0 my contacts, 1 all contacts, 2 groups.
         */
        private final Class[] fgmtClasses = new Class[]{
                ContactMyFgmt.class,
                ContactAllFgmt.class,
                ContactGroupFgmt.class,
        };

        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return fgmtClasses.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created through its public no-argument constructor. If instantiation
            // fails, the stack trace is printed and null is returned.
            Class<?> cls = fgmtClasses[position];
            Fragment fragment = null;
            try {
                fragment = (Fragment) cls.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return fragment;
        }
    }
}
