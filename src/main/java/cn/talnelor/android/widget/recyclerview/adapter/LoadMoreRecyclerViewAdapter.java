/*
 * Adds a trailing "load more" footer item to a RecyclerView adapter and drives it with a small
 * state machine of idle, loading, error and empty. The footer always sits at the last position,
 * after every item the base adapter reports. When the footer is fully bound and loading is
 * activated with the state idle or error, the adapter switches to loading and calls the listener.
 * The caller must then report the outcome through one of the setLoadMoreResult methods, and those
 * calls redraw the footer. Subclasses create and bind the other items and supply a
 * LoadMoreViewHolder that can draw each of the three visible states.
 */
package cn.talnelor.android.widget.recyclerview.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.talnelor.android.widget.recyclerview.adapter.BaseRecyclerViewAdapter.BaseRecyclerViewHolder;

/**
 * 加载更多{@link RecyclerView.Adapter}
 *
 * @param <VH> {@link BaseRecyclerViewHolder}子类
 */
public abstract class LoadMoreRecyclerViewAdapter<VH extends BaseRecyclerViewHolder>
        extends BaseRecyclerViewAdapter<BaseRecyclerViewHolder> {

    /**
     * Footer states kept in state; IDLE has no drawing of its own in updateLoadMoreViewHolder, so
     * the holder keeps whatever it last showed.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADMORE = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    /**
     * View type returned only for the footer, so types from createOtherViewHolder must not use -1
     * or they would get the footer holder.
     */
    public static final int ITEM_TYPE_LOADMORE = -1;

    private int state = STATE_IDLE;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isActivateLoadMore = false; //是否激活加载更多

    public LoadMoreRecyclerViewAdapter(String tag) {
        super(tag);
    }

    /**
     * 激活加载更多
     */
    public final void activateLoadMore() {
        internalSetActivateLoadMore(true);
    }

    /**
     * 反之
     */
    public final void unactivateLoadMore() {
        internalSetActivateLoadMore(false);
    }

    /**
     * Rebinds the footer without a payload, so it goes through onBindLoadMoreViewHolder;
     * activating while the footer is on screen and the state is idle or error starts a load at
     * once.
     */
    final void internalSetActivateLoadMore(boolean activate) {
        isActivateLoadMore = activate;
        //刷新加载更多项
        notifyItemChanged(getItemCount() - 1);
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * 通知加载更多错误
     */
    public void setLoadMoreResultError() {
        internalSetLoadMoreState(STATE_ERROR);
    }


    /**
     * 通知无更多
     */
    public void setLoadMoreResultEmpty() {
        internalSetLoadMoreState(STATE_EMPTY);
    }

    /**
     * 加载完毕，结束更新
     */
    public void setLoadMoreResultComplete() {
        // Idle is sent with a null payload, so the footer is fully rebound; if it is still visible
        // and loading is active, the next load begins right away.
        internalSetLoadMoreState(STATE_IDLE);
    }

    /**
     * 设置加载更多状态
     */
    final void internalSetLoadMoreState(int state) {
        // Only STATE_ERROR carries a payload; idle and empty pass null and so get the full bind
        // path.
        this.state = state;
        //刷新加载更多项, through the same manager as the list changes of reset and appends, so it comes after them.
        // An error only redraws the item (see the payload bind below), so it starts no load at once.
        getPostItemNotifyManager().notifyItemChanged(getItemCount() - 1, state == STATE_ERROR ? state : null);
    }

    /**
     * 获取加载更多状态
     *
     * @return
     * <ul>
     *     <li>{@link LoadMoreRecyclerViewAdapter#STATE_IDLE}</li>
     *     <li>{@link LoadMoreRecyclerViewAdapter#STATE_LOADMORE}</li>
     *     <li>{@link LoadMoreRecyclerViewAdapter#STATE_ERROR}</li>
     *     <li>{@link LoadMoreRecyclerViewAdapter#STATE_EMPTY}</li>
     * </ul>
     */
    public final int getLoadMoreState() {
        return state;
    }

    /**
     * With 5 data items the count is 6, and position 5 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        //不存在类型 -1
        return position == getItemCount() - 1 ? ITEM_TYPE_LOADMORE : super.getItemViewType(position);
    }

    /**
     * The footer is counted even when the base adapter has no items, so an empty list still shows
     * one footer at position 0.
     */
    @Override
    public int getItemCount() {
        //加载更多
        return super.getItemCount() + 1;
    }

    //---------------------------------------------------------------------------------------//

    @Override
    protected final BaseRecyclerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Dispatches by the type from getItemViewType, so the footer always gets the holder from
        // createLoadMoreViewHolder.
        if (ITEM_TYPE_LOADMORE == viewType) {
            return createLoadMoreViewHolder(parent);
        }
        return createOtherViewHolder(parent, viewType);
    }

    /**
     * 非加载更多项的其他项
     */
    protected abstract VH createOtherViewHolder(ViewGroup parent, int viewType);

    /**
     * 创建加载更多ViewHolder
     */
    protected abstract LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A payload bind on the footer only redraws the current state and never calls the
        // listener; every other bind goes through the base class, which leads to onBindHolder.
        if (payloads.isEmpty() || !(holder instanceof LoadMoreViewHolder)) super.onBindViewHolder(holder, position, payloads);
        else updateLoadMoreViewHolder((LoadMoreViewHolder) holder, getLoadMoreState());
    }

    @Override
    protected final void onBindHolder(BaseRecyclerViewHolder holder, int position, int type) {
        // The casts rely on onCreateHolder having built the holder for the same type.
        if (ITEM_TYPE_LOADMORE == type) {
            onBindLoadMoreViewHolder((LoadMoreViewHolder) holder, position, type);
        } else {
            onBindOtherViewHolder((VH) holder, position, type);
        }
    }

    protected abstract void onBindOtherViewHolder(VH holder, int position, int type);

    /**
     * 更新加载更多项的显示
     *
     * @param holder {@link LoadMoreViewHolder}
     * @param state  状态
     *
     * @see #getLoadMoreState()
     * @see LoadMoreRecyclerViewAdapter#STATE_LOADMORE
     * @see LoadMoreRecyclerViewAdapter#STATE_ERROR
     * @see LoadMoreRecyclerViewAdapter#STATE_EMPTY
     */
    protected void updateLoadMoreViewHolder(LoadMoreViewHolder holder, int state) {
        // A state with no case here, such as STATE_IDLE, leaves the holder unchanged.
        switch (state) {
            case STATE_LOADMORE:
                holder.showLoadMore();
                break;
            case STATE_ERROR:
                holder.showError();
                break;
            case STATE_EMPTY:
                holder.showEmpty();
                break;
        }
    }

    /**
     * 绑定加载更多ViewHolder
     */
    protected void onBindLoadMoreViewHolder(LoadMoreViewHolder holder, int position, int type) {
        //判断是否可以自动加载更多
        if (canLoadMore()) {
            //设置正在加载更多状态
            state = STATE_LOADMORE;
            // The state is set directly rather than through internalSetLoadMoreState, so no notify
            // is posted while RecyclerView is binding.
            updateLoadMoreViewHolder(holder, getLoadMoreState());
            //回调加载更多listener
            if (onLoadMoreListener != null) {
                // Called after the footer already shows loading; the listener must later report
                // its outcome, or the state stays loading and no further load starts.
                onLoadMoreListener.onLoadMore();
            }
        } else {
            updateLoadMoreViewHolder(holder, getLoadMoreState());
        }
    }

    /**
     * Loading is retried from error only on a full bind, for example when the footer is scrolled
     * back into view, because an error update uses the payload path.
     */
    protected boolean canLoadMore() {
        int state = getLoadMoreState();
        return isActivateLoadMore &&
                (state == STATE_IDLE || state == STATE_ERROR)
                ;
    }

    //---------------------------------------------------------------------------------------//


    /**
     * 加载更多实现接口
     */
    public interface OnLoadMoreListener {
        /**
         * 加载更多回调方法
         */
        public void onLoadMore();
    }

    /**
     * 加载更多item的ViewHolder基类
     */
    public static abstract class LoadMoreViewHolder extends BaseRecyclerViewHolder {

        /**
         * Subclasses switch their views between the three show methods; the adapter picks which to
         * call.
         */
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 显示加载更多视图
         */
        public abstract void showLoadMore();

        /**
         * 显示加载更多错误视图
         */
        public abstract void showError();

        /**
         * 显示无更多视图
         */
        public abstract void showEmpty();

    }

}
