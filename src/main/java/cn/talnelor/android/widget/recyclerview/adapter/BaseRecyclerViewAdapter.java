/*
 * Adapter layer that routes view holder creation and binding through onCreateHolder and
 * onBindHolder, passing the item's view type, and relays events raised by holders to adapter-level
 * listeners. A holder calls callItemEvent. While the holder is attached, that call reaches the
 * adapter's private relay, which calls each registered OnItemEventListener with the adapter's tag
 * added. Detaching a holder unbinds the relay, so events it raises afterwards are dropped.
 */
package cn.talnelor.android.widget.recyclerview.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link android.support.v7.widget.RecyclerView.Adapter}
 *
 */
public abstract class BaseRecyclerViewAdapter<VH extends BaseRecyclerViewAdapter.BaseRecyclerViewHolder> extends AbstractRecyclerViewAdapter<VH> {
	/**
	 * The only type getItemViewType returns unless a subclass overrides it.
	 */
	public final static int ITEM_TYPE_DEFAULT = 0;

	public BaseRecyclerViewAdapter(String tag) {
		super(tag);
	}

	/**
	 * Registered listeners; indexOf rejects a listener equal to one already present.
	 */
	private final List<OnItemEventListener> onItemEventListeners = new ArrayList<>();

	/**
	 * One relay per adapter, shared by all attached holders; it adds nothing but the tag.
	 */
	private final BaseRecyclerViewHolder.OnItemEventListener onItemEventListener = new BaseRecyclerViewHolder.OnItemEventListener() {

		@Override
		public void onItemEvent(int requestCode, int resultCode, Intent data) {
			notifyItemEventListener(requestCode, resultCode, data);
		}
	};

	public final void addOnItemEventListener(OnItemEventListener listener) {
		if (listener == null) return;
		// Adding null, or a listener already present, does nothing.
		if (onItemEventListeners.indexOf(listener) != -1) return;
		synchronized (onItemEventListeners) {
			onItemEventListeners.add(listener);
		}
	}

	public final void removeOnItemEventListener(OnItemEventListener listener) {
		if (listener == null) return;
		if (onItemEventListeners.indexOf(listener) == -1) return;
		synchronized (onItemEventListeners) {
			onItemEventListeners.remove(listener);
		}
	}

	public final void clearAllOnItemEventListesner() {
		synchronized (onItemEventListeners) {
			onItemEventListeners.clear();
		}
	}

	public final void notifyItemEventListener(int requestCode, int resultCode, Intent data) {
		synchronized (onItemEventListeners) {
			for (OnItemEventListener listener : onItemEventListeners) {
				listener.onItemEvent(getTag(), requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onViewAttachedToWindow(@NonNull VH holder) {
		super.onViewAttachedToWindow(holder);
		// super runs first, so the holder is in the attached set before its own hook runs.
		holder.bindOnItemEventListener(onItemEventListener);
		holder.onAttachedToWindow();
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull VH holder) {
		super.onViewDetachedFromWindow(holder);
		// The listener is unbound before the hook runs, so events raised from onDetachedFromWindow
		// are dropped.
		holder.bindOnItemEventListener(null);
		holder.onDetachedFromWindow();
	}

	@Override
	public void onViewRecycled(@NonNull VH holder) {
		super.onViewRecycled(holder);
		holder.onRecycled();
	}

	@NonNull
	@Override
	public final VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		return onCreateHolder(viewGroup, viewType);
	}

	@Override
	public final void onBindViewHolder(@NonNull VH holder, int position) {
		// The type is recomputed from the position here rather than read from the holder.
		onBindHolder(holder, position, getItemViewType(position));
	}

	@Override
	public int getItemViewType(int position) {
		return ITEM_TYPE_DEFAULT;
	}

	protected abstract void onBindHolder(VH holder, int position, int itemType);

	protected abstract VH onCreateHolder(ViewGroup parent, int itemType);

	public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Taken from itemView when the holder is built, so it is available whether or not the
		 * adapter is attached.
		 */
		private final Resources mResources;
		private OnItemEventListener onItemEventListener;

		interface OnItemEventListener {
			void onItemEvent(int requestCode, int resultCode, Intent data);
		}

		public BaseRecyclerViewHolder(View itemView) {
			super(itemView);
			mResources = itemView.getResources();
		}

		/*package*/
		final void bindOnItemEventListener(OnItemEventListener onItemEventListener) {
			this.onItemEventListener = onItemEventListener;
		}

		protected final Resources getResources() {
			return mResources;
		}

		/**
		 * The listener is read once into a local, so an unbind between the check and the call
		 * cannot lead to a call on null.
		 */
		protected final void callItemEvent(int requestCode, int resultCode, Intent data) {
			final OnItemEventListener listener = onItemEventListener;
			if (listener != null) listener.onItemEvent(requestCode, resultCode, data);
		}

		protected void onAttachedToWindow() {}

		protected void onDetachedFromWindow() {}

		protected void onRecycled() {}
	}

	/**
	 * Public counterpart of the holder's interface that adds the tag of the adapter that raised
	 * the event.
	 */
	public interface OnItemEventListener {
		void onItemEvent(String tag, int requestCode, int resultCode, Intent data);
	}
}
