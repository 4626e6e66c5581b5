/*
 * Hosts the messages screen: a title, a tab-strip child fragment and a ViewPager with one chat
 * session list per type. onAttachFragment captures the Tabs1Fgmt child, which must already be
 * attached when onActivityCreated binds the titles and the pager to it.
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

public class ChatSessionsFgmt extends AppFgmt {

    private TextView titleTv;
    private Tabs1Fgmt tabsFgmt;
    private ViewPager pagers;
    private SessionPagerAdapter pagerAdapter;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The tab fragment is declared in the layout and attaches as a child; if none attaches,
        // tabsFgmt stays null and onActivityCreated fails.
        if (childFragment instanceof Tabs1Fgmt)
            tabsFgmt = (Tabs1Fgmt) childFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_main_chatsessions, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv = V.find(view, R.id.app_title_tv);
        pagers = V.find(view, R.id.app_main_viewpager);
        pagerAdapter = new SessionPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showTitle(getString(R.string.app_navigation_message_title));
        // An offscreen limit equal to the page count (4) keeps every tab's fragment alive when
        // switching tabs.
        pagers.setOffscreenPageLimit(pagerAdapter.getCount());
        pagers.setAdapter(pagerAdapter);
        // The titles array is matched to pages by position, so its order must follow the types
        // array.
        tabsFgmt.bindTitles(getResources().getStringArray(R.array.app_session_titles));
        tabsFgmt.bindViewPager(pagers);
    }

    public final void showTitle(String title) {
        titleTv.setText(title);
    }

    private class SessionPagerAdapter extends FragmentPagerAdapter {
        /**
         * Page order; each entry is the API type given to that page's list fragment.
         */
        private final String[] types = {"group", "my", "star", "group2"};

        public SessionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // "group2" gets the subclass that opens chats in ChatingAty; every other type uses the
            // base list with its type argument.
            return "group2".equals(types[position]) ?
                    new ChatSessionListFromGroup2Fgmt() :
                    ChatSessionListFgmt.newInstance(types[position]);
        }

        @Override
        public int getCount() {
            return types.length;
        }
    }
}
