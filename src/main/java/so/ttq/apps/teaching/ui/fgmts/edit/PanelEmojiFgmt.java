/*
 * Holds emoji list pages in a ViewPager and passes chosen emojis upward. Each EmojiListFgmt page
 * is wired in onAttachFragment to forward its character to mOnEmojiCallback, which EditTextFgmt
 * sets when this panel attaches. The pager and adapter are built in onViewCreated, and the adapter
 * is set in onActivityCreated.
 */
package so.ttq.apps.teaching.ui.fgmts.edit;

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

import cn.talnelor.android.kits.V;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.AppFgmt;

/**
 * 功能:
 * <li>提供表情排版</li>
 */
public class PanelEmojiFgmt
        extends AppFgmt {

    private ViewPager mViewPager;
    private EmojiPagerAdapter mEmojiPagerAdapter;
    //接收emoji消息
    private OnEmojiCallback mOnEmojiCallback;

    public void setOnEmojiCallback(OnEmojiCallback onEmojiCallback) {
        mOnEmojiCallback = onEmojiCallback;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Wiring happens at attach time, so every page that attaches, whether new from the pager
        // or restored by the fragment manager, gets the relay.
        if (childFragment instanceof EmojiListFgmt) {
            ((EmojiListFgmt) childFragment).setOnEmojiListCallback(new EmojiListFgmt.OnEmojiListCallback() {
                @Override
                public void onEmojiListCallback(String emoji) {
                    // Emojis are dropped while no callback is set, and after onDestroy.
                    if (mOnEmojiCallback != null) {
                        mOnEmojiCallback.onEmojiCallback(emoji);
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_emoji_panel, null);
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // 表情列表
        mViewPager = V.find(contentView, R.id.app_emoji_panel_pagers);

        // The child fragment manager makes the pages child fragments, which is why
        // onAttachFragment fires here for them.
        mEmojiPagerAdapter = new EmojiPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewPager.setAdapter(mEmojiPagerAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared so that the destroyed panel no longer refers to EditTextFgmt.
        mOnEmojiCallback = null;
    }

    //相应设置emoji 回调
    public interface OnEmojiCallback {
        void onEmojiCallback(String emoji);
    }

    /**
     * FragmentPagerAdapter calls getItem only when it has no fragment for a position, so each page
     * is built once per manager.
     */
    private static class EmojiPagerAdapter
            extends FragmentPagerAdapter {

        public EmojiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new EmojiListFgmt();
        }

        @Override
        public int getCount() {
            // A single page, so all emojis appear in one scrolling grid.
            return 1;
        }
    }
}
