/*
 * Decides for each notification whether to call the wrapped adapter now or post the call to a
 * handler, then leaves the actual call to the inherited immediate notifier. All ten methods share
 * one shape: read the handler, test it with notifiesAtOnce, then either post a lambda or call
 * super directly. The adapter sets the handler right after construction, and it can be replaced or
 * cleared at any time.
 */
package cn.talnelor.android.widget.recyclerview.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

/**
 * Defers a notification to the handler's thread when it comes from another thread or while the
 * list lays out or scrolls. Otherwise, and with no handler, it behaves exactly like the default
 * implementation.
 */
class ItemNotifyManagerPostImpl extends ItemNotifyManagerDefaultImpl {
	/**
	 * When null there is no deferral: every notification goes straight to the adapter.
	 */
	private Handler mHandler;
	
	ItemNotifyManagerPostImpl(RecyclerView.Adapter adapter) {
		super(adapter);
	}
	
	void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * A layout that ran between a list change and its posted notification would lay out the changed
	 * list, and the late notification would then move its holders past the end.
	 */
	private boolean notifiesAtOnce(Handler handler) {
		// Looper.myLooper() is null on a thread without a looper, so such callers post whenever a
		// handler is set. Adapters of other types are judged by thread alone.
		return handler.getLooper() == Looper.myLooper() && !(mAdapter instanceof AbstractRecyclerViewAdapter
				&& ((AbstractRecyclerViewAdapter) mAdapter).isComputingLayout());
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The field is read once, so a concurrent setHandler cannot change the handler between the
		// test and the post.
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			// super inside the lambda binds to the inherited immediate method, so the posted call
			// notifies directly instead of testing and posting again.
			handler.post(() -> super.notifyDataSetChanged());
		}else{
			super.notifyDataSetChanged();
		}
	}
	
	@Override
	public void notifyItemChanged(int position) {
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			handler.post(() -> super.notifyItemChanged(position));
		}else{
			super.notifyItemChanged(position);
		}
	}
	
	@Override
	public void notifyItemChanged(int position, @Nullable Object payload) {
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			handler.post(() -> super.notifyItemChanged(position, payload));
		}else{
			super.notifyItemChanged(position, payload);
		}
	}
	
	@Override
	public void notifyItemRangeChanged(int positionStart, int itemCount) {
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			handler.post(() -> super.notifyItemRangeChanged(positionStart, itemCount));
		}else{
			super.notifyItemRangeChanged(positionStart, itemCount);
		}
	}
	
	@Override
	public void notifyItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			handler.post(()->super.notifyItemRangeChanged(positionStart, itemCount, payload));
		}else{
			super.notifyItemRangeChanged(positionStart, itemCount, payload);
		}
	}
	
	@Override
	public void notifyItemInserted(int position) {
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			// The position is captured when the call is posted, so the notification uses the value
			// from the time of the change.
			handler.post(() -> super.notifyItemInserted(position));
		}else{
			super.notifyItemInserted(position);
		}
	}
	
	@Override
	public void notifyItemMoved(int fromPosition, int toPosition) {
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			handler.post(()->super.notifyItemMoved(fromPosition, toPosition));
		}else{
			super.notifyItemMoved(fromPosition, toPosition);
		}
	}
	
	@Override
	public void notifyItemRangeInserted(int positionStart, int itemCount) {
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			handler.post(()->super.notifyItemRangeInserted(positionStart, itemCount));
		}else{
			super.notifyItemRangeInserted(positionStart, itemCount);
		}
	}
	
	@Override
	public void notifyItemRemoved(int position) {
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			// Example: remove(3) on a worker thread drops the item at once and posts
			// notifyItemRemoved(3) to the main looper, where it runs on a later turn of the loop.
			handler.post(()->super.notifyItemRemoved(position));
		}else{
			super.notifyItemRemoved(position);
		}
	}
	
	@Override
	public void notifyItemRangeRemoved(int positionStart, int itemCount) {
		final Handler handler = mHandler;
		if (handler != null && !notifiesAtOnce(handler)) {
			handler.post(()->super.notifyItemRangeRemoved(positionStart, itemCount));
		}else{
			super.notifyItemRangeRemoved(positionStart, itemCount);
		}
	}
}
