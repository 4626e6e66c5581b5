/*
 * Supplies the load-more footer row for the app's paged lists. The adapter inflates a single
 * footer layout, and its holder flips a ViewAnimator between children 0, 1 and 2 as the base class
 * asks for the loading, error or empty state. Those indices depend on the order of the children in
 * that layout. A frame animation is started for loading and stopped for the other two states, but
 * only when the field holding it is non-null.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import cn.talnelor.android.kits.V;
import cn.talnelor.android.widget.recyclerview.adapter.LoadMoreRecyclerViewAdapter;

import com.belbefen.apps.global.widget.BasicsLoadMoreRecyclerViewAdapter;

import so.ttq.apps.teaching.R;

public abstract class AppLoadMoreRecyclerViewAdapter<VH extends AppRecyclerViewAdapter.AppRecyclerViewHolder> extends BasicsLoadMoreRecyclerViewAdapter<VH> {

    public AppLoadMoreRecyclerViewAdapter(String tag) {
        super(tag);
    }

    @Override
    protected LoadMoreRecyclerViewAdapter.LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the footer the RecyclerView's layout params
        // while leaving attachment to the RecyclerView, which adds item views itself.
        View v = getLayoutInflater().inflate(R.layout.app_item_loadmore, parent, false);
        return new AppLoadMoreRecyclerViewHolder(v);
    }

    public static class AppLoadMoreRecyclerViewHolder extends LoadMoreRecyclerViewAdapter.LoadMoreViewHolder implements View.OnClickListener {
        /**
         * Every use is null-checked, so the holder still works when no animation is held; start
         * and stop only run when the running state must change.
         */
        private AnimationDrawable initializeAnimation;
        private final View errorClickLayout;
        private final ViewAnimator viewAnimator;

        public AppLoadMoreRecyclerViewHolder(View itemView) {
            super(itemView);

            // The view lookups run once per holder, because RecyclerView reuses holders across
            // rebinds.
            this.viewAnimator = V.find(itemView, R.id.app_item_loadmore_viewanimator);
            this.errorClickLayout = V.find(itemView, R.id.app_item_loadmore_error_click_layout);

            // Taps on the error area go to this holder's onClick.
            this.errorClickLayout.setOnClickListener(this);
        }

        @Override
        public void showLoadMore() {
            startInitializeAnimation();
            // Index 0 must be the loading child in the footer layout; reordering the layout's
            // children changes which state each call shows.
            viewAnimator.setDisplayedChild(0);
        }

        @Override
        public void showError() {
            stopInitializeAnimation();
            // The animation is stopped before the error child (index 1) is shown, so it does not
            // keep running behind a hidden child.
            viewAnimator.setDisplayedChild(1);
        }

        @Override
        public void showEmpty() {
            stopInitializeAnimation();
            // Index 2 is the empty child; like the error state, it stops the loading animation
            // first.
            viewAnimator.setDisplayedChild(2);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                default:
            }
        }

        private void startInitializeAnimation() {
            // The isRunning check keeps a rebind from restarting an animation that is already
            // playing.
            if (this.initializeAnimation != null && !this.initializeAnimation.isRunning()) {
                this.initializeAnimation.start();
            }
        }

        private void stopInitializeAnimation() {
            // Stopping only a running animation makes repeated error or empty calls harmless.
            if (this.initializeAnimation != null && this.initializeAnimation.isRunning()) {
                this.initializeAnimation.stop();
            }
        }
    }
}
