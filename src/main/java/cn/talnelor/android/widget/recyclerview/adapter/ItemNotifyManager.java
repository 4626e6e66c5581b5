/*
 * Lists the RecyclerView.Adapter change notifications, so the adapter can hand out either a
 * notifier that calls it at once or one that may post the call to a handler. Callers use the same
 * methods either way.
 */
package cn.talnelor.android.widget.recyclerview.adapter;

import android.support.annotation.Nullable;

public interface ItemNotifyManager {
	public void notifyDataSetChanged();

	public void notifyItemChanged(int position);

	public void notifyItemChanged(int position, @Nullable Object payload);

	public void notifyItemRangeChanged(int positionStart, int itemCount);

	public void notifyItemRangeChanged(int positionStart, int itemCount,
	                            @Nullable Object payload);

	public void notifyItemInserted(int position);

	public void notifyItemMoved(int fromPosition, int toPosition);

	public void notifyItemRangeInserted(int positionStart, int itemCount);

	public void notifyItemRemoved(int position);

	public void notifyItemRangeRemoved(int positionStart, int itemCount);
}
