/*
 * Forwards each notification unchanged to the wrapped adapter on the calling thread, without
 * checking the thread or the layout state. It is the adapter's immediate notifier, and the posting
 * notifier calls it when it does not defer or when its posted call runs.
 */
package cn.talnelor.android.widget.recyclerview.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

class ItemNotifyManagerDefaultImpl implements ItemNotifyManager {
	/**
	 * Package-visible so the posting subclass can check whether the adapter is computing a layout.
	 */
	final RecyclerView.Adapter mAdapter;
	
	ItemNotifyManagerDefaultImpl(RecyclerView.Adapter adapter) {
		mAdapter = adapter;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Positions and counts are not checked here; the adapter receives them exactly as given.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void notifyItemChanged(int position) {
		mAdapter.notifyItemChanged(position);
	}
	
	@Override
	public void notifyItemChanged(int position, @Nullable Object payload) {
		mAdapter.notifyItemChanged(position, payload);
	}
	
	@Override
	public void notifyItemRangeChanged(int positionStart, int itemCount) {
		mAdapter.notifyItemRangeChanged(positionStart, itemCount);
	}
	
	@Override
	public void notifyItemRangeChanged(int positionStart, int itemCount,
	                                   @Nullable Object payload) {
		mAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
	}
	
	@Override
	public void notifyItemInserted(int position) {
		mAdapter.notifyItemInserted(position);
	}
	
	@Override
	public void notifyItemMoved(int fromPosition, int toPosition) {
		mAdapter.notifyItemMoved(fromPosition, toPosition);
	}
	
	@Override
	public void notifyItemRangeInserted(int positionStart, int itemCount) {
		mAdapter.notifyItemRangeInserted(positionStart, itemCount);
	}
	
	@Override
	public void notifyItemRemoved(int position) {
		mAdapter.notifyItemRemoved(position);
	}
	
	@Override
	public void notifyItemRangeRemoved(int positionStart, int itemCount) {
		mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
	}
}
