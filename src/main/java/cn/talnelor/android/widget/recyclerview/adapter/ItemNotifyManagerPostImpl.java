package cn.talnelor.android.widget.recyclerview.adapter;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

/**
 * Defers every notification to the handler's thread. With no handler, it behaves exactly like the
 * default implementation.
 */
class ItemNotifyManagerPostImpl extends ItemNotifyManagerDefaultImpl {
	private Handler mHandler;
	
	ItemNotifyManagerPostImpl(RecyclerView.Adapter adapter) {
		super(adapter);
	}
	
	void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The handler is read once, so a concurrent setHandler cannot change it between the null
		// check and the post.
		final Handler handler = mHandler;
		if (handler != null) {
			// Posted notifications run later and in posting order, after the list change has
			// already happened. The arguments are captured at the time of posting.
			handler.post(() -> super.notifyDataSetChanged());
		}else{
			super.notifyDataSetChanged();
		}
	}
	
	@Override
	public void notifyItemChanged(int position) {
		final Handler handler = mHandler;
		if (handler != null) {
			handler.post(() -> super.notifyItemChanged(position));
		}else{
			super.notifyItemChanged(position);
		}
	}
	
	@Override
	public void notifyItemChanged(int position, @Nullable Object payload) {
		final Handler handler = mHandler;
		if (handler != null) {
			handler.post(() -> super.notifyItemChanged(position, payload));
		}else{
			super.notifyItemChanged(position, payload);
		}
	}
	
	@Override
	public void notifyItemRangeChanged(int positionStart, int itemCount) {
		final Handler handler = mHandler;
		if (handler != null) {
			handler.post(() -> super.notifyItemRangeChanged(positionStart, itemCount));
		}else{
			super.notifyItemRangeChanged(positionStart, itemCount);
		}
	}
	
	@Override
	public void notifyItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
		final Handler handler = mHandler;
		if (handler != null) {
			handler.post(()->super.notifyItemRangeChanged(positionStart, itemCount, payload));
		}else{
			super.notifyItemRangeChanged(positionStart, itemCount, payload);
		}
	}
	
	@Override
	public void notifyItemInserted(int position) {
		final Handler handler = mHandler;
		if (handler != null) {
			handler.post(() -> super.notifyItemInserted(position));
		}else{
			super.notifyItemInserted(position);
		}
	}
	
	@Override
	public void notifyItemMoved(int fromPosition, int toPosition) {
		final Handler handler = mHandler;
		if (handler != null) {
			handler.post(()->super.notifyItemMoved(fromPosition, toPosition));
		}else{
			super.notifyItemMoved(fromPosition, toPosition);
		}
	}
	
	@Override
	public void notifyItemRangeInserted(int positionStart, int itemCount) {
		final Handler handler = mHandler;
		if (handler != null) {
			handler.post(()->super.notifyItemRangeInserted(positionStart, itemCount));
		}else{
			super.notifyItemRangeInserted(positionStart, itemCount);
		}
	}
	
	@Override
	public void notifyItemRemoved(int position) {
		final Handler handler = mHandler;
		if (handler != null) {
			handler.post(()->super.notifyItemRemoved(position));
		}else{
			super.notifyItemRemoved(position);
		}
	}
	
	@Override
	public void notifyItemRangeRemoved(int positionStart, int itemCount) {
		final Handler handler = mHandler;
		if (handler != null) {
			handler.post(()->super.notifyItemRangeRemoved(positionStart, itemCount));
		}else{
			super.notifyItemRangeRemoved(positionStart, itemCount);
		}
	}
}
