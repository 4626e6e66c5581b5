/*
 * A tab strip that custom-draws each tab of a ViewPager with a title and a position-based
 * background. The caller must call bindTitles before bindViewPager, because fillTabs reads the
 * titles right after the strip is bound, and only after onViewCreated has found the TabLayout.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;

public class Tabs1Fgmt extends AppFgmt {
    private TabLayout tabs;
    private String[] titles;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_include_tabs1, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabs = V.find(view, R.id.app_include_tablayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void bindTitles(String[] titles) {
        this.titles = titles;
    }

    public void bindViewPager(ViewPager viewPager) {
        // Tabs are created from the pager by setupWithViewPager, so fillTabs must run after it to
        // restyle them.
        tabs.setupWithViewPager(viewPager);
        fillTabs();
    }

    private void fillTabs() {
        for (int position = 0, size = tabs.getTabCount(); position < size; position++) {
            TabLayout.Tab tab = tabs.getTabAt(position);
            View root = getLayoutInflater().inflate(R.layout.app_custom_tab1, null);
            TabHolder holder = new TabHolder(root);
            tab.setCustomView(root);
            ((View) tab.getCustomView().getParent()).setPadding(0, 0, 0, 0);
            // First tab gets style 1, last gets style 3 and the rest style 2; with 3 tabs that is
            // 1, 2, 3, and a single tab gets style 1.
            if (position == 0)
                holder.rootView.setBackgroundResource(R.drawable.app_btn_contact_tab_1);
            else if (tabs.getTabCount() - 1 == position)
                holder.rootView.setBackgroundResource(R.drawable.app_btn_contact_tab_3);
            else
                holder.rootView.setBackgroundResource(R.drawable.app_btn_contact_tab_2);

            // A missing title (titles null or shorter than the tab count) is swallowed, leaving
            // that tab without text.
            try {
                holder.showTitle(titles[position]);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the strip from the pager when the fragment is destroyed.
        tabs.setupWithViewPager(null);
    }

    private static class TabHolder {
        private final View rootView;
        private final TextView titleTv;

        public TabHolder(@NonNull View rootView) {
            this.rootView = rootView;
            // The holder is kept as the root view's tag.
            this.rootView.setTag(this);
            this.titleTv = V.find(rootView, R.id.app_custom_tabs_title_tv);
        }

        public void showTitle(String title) {
            titleTv.setText(title);
        }
    }
}
