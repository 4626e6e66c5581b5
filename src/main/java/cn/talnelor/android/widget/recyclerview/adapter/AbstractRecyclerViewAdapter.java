/*
 * Base adapter that keeps its items in one internal list, changes that list under the list's own
 * lock, and reports each change through a notifier that may defer to a handler thread. It also
 * records which view holders are attached to the window, so a caller can find the live holder for
 * an adapter position. Attaching to a RecyclerView creates that record and caches the resources
 * and an inflater. Detaching drops them, so those getters return null outside that window.
 */
package cn.talnelor.android.widget.recyclerview.adapter;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link android.support.v7.widget.RecyclerView.Adapter}
 *
 * The following functions change the data and post the matching notification:
 * {@link #reset(List)}
 * {@link #appends(List)}
 * {@link #append(Object)}
 * {@link #inserts(int, List)}
 * {@link #insert(int, Object)}
 * {@link #remove(int)}
 */
abstract class AbstractRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	private final String mTag;

	/**
	 * Backing list, and the lock that every mutator and reader synchronizes on; getList hands out
	 * this same instance.
	 */
	private final List<Object> mSources = new ArrayList<>();
	private Resources mResources;
	private LayoutInflater mInflater;
	private Handler mHandler;
	
	/**
	 * The default manager notifies on the calling thread. The post manager may defer, and every
	 * mutator below uses the post manager.
	 */
	private final ItemNotifyManagerDefaultImpl mDefaultItemNotifyManagerImpl;
	private final ItemNotifyManagerPostImpl mPostItemNotifyManagerImpl;
	
	private List<RecyclerView.ViewHolder> mDisplayHolders;
	private RecyclerView mRecyclerView;


	AbstractRecyclerViewAdapter(String tag) {
		mTag = tag;
		// Both managers must exist before setHandler runs, since setHandler forwards the handler
		// to the post manager.
		mDefaultItemNotifyManagerImpl = new ItemNotifyManagerDefaultImpl(this);
		mPostItemNotifyManagerImpl = new ItemNotifyManagerPostImpl(this);
		// Uses a main-looper handler by default; setHandler(null) makes the post manager notify at
		// once on any thread.
		setHandler(new Handler(Looper.getMainLooper()));
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
		mPostItemNotifyManagerImpl.setHandler(getHandler());
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	public final String getTag() {
		return mTag;
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		mResources = recyclerView.getResources();
		mInflater = LayoutInflater.from(recyclerView.getContext());
		// A fresh holder list is created for each attachment; addDisplayHolder and
		// removeDisplayHolder do nothing while it is null.
		mDisplayHolders = new ArrayList<>();
		mRecyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		mResources = null;
		mInflater = null;
		mDisplayHolders = null;
		mRecyclerView = null;
	}

	/** Whether the list lays out or scrolls, when it takes no notification. */
	boolean isComputingLayout() {
		return mRecyclerView != null && mRecyclerView.isComputingLayout();
	}
	
	@Override
	public void onViewDetachedFromWindow(@NonNull VH holder) {
		super.onViewDetachedFromWindow(holder);
		removeDisplayHolder(holder);
	}

	@Override
	public void onViewAttachedToWindow(@NonNull VH holder) {
		super.onViewAttachedToWindow(holder);
		addDisplayHolder(holder);
	}

	final void addDisplayHolder(RecyclerView.ViewHolder holder) {
		final List<RecyclerView.ViewHolder> displayHolders = mDisplayHolders;
		if (displayHolders == null) return;
		synchronized (displayHolders) {
			mDisplayHolders.add(holder);
		}
	}

	final void removeDisplayHolder(RecyclerView.ViewHolder holder) {
		final List<RecyclerView.ViewHolder> displayHolders = mDisplayHolders;
		if (displayHolders == null) return;
		synchronized (displayHolders) {
			mDisplayHolders.remove(holder);
		}
	}

	/**
	 * Scans the attached holders in order, comparing getAdapterPosition. Returns null when none
	 * matches or the adapter is detached.
	 */
	public final Object getFromDisplayHolderByPosition(int position) {
		final List<RecyclerView.ViewHolder> displayHolders = mDisplayHolders;
		if (displayHolders == null) return null;
		synchronized (displayHolders) {
			for (RecyclerView.ViewHolder holder : displayHolders) {
				if (holder.getAdapterPosition() == position) {
					return holder;
				}
			}
		}
		return null;
	}
	
	/**
	 * Unchecked cast: a wrong type argument surfaces as a ClassCastException where the result is
	 * assigned, not here.
	 */
	public final <E> E castGetFromDisplayHolderByPosition(int position) {
		return (E) getFromDisplayHolderByPosition(position);
	}
	
	@Override
	public int getItemCount() {
		// Counts the backing list, so a mutator's size change is visible before its possibly
		// posted notification arrives.
		return getList().size();
	}
	
	protected final LayoutInflater getLayoutInflater() {
		return mInflater;
	}
	
	protected final Resources getResources() {
		return mResources;
	}
	
	public List getList() {
		synchronized (mSources) {
			return mSources;
		}
	}

	public Object getItem(int position) {
		synchronized (getList()) {
			// Throws IndexOutOfBoundsException for a position outside the list.
			return getList().get(position);
		}
	}

	public <E> E castGetItem(int position) {
		return (E) getItem(position);
	}
	
	public void reset(List list) {
		synchronized (getList()) {
			// Clearing and refilling keeps the same list object, so the lock and the list held by
			// getList callers stay the same.
			mSources.clear();
			mSources.addAll(list);
			getPostItemNotifyManager().notifyDataSetChanged();
		}
	}
	
	public void appends(List list) {
		final List sources = getList();
		synchronized (sources) {
			// The size is captured before addAll: with 5 items and 3 appended, the notification is
			// notifyItemRangeInserted(5, 3).
			final int startPosition = sources.size();
			sources.addAll(list);
			getPostItemNotifyManager().notifyItemRangeInserted(startPosition, list.size());
		}
	}
	
	public void append(Object item) {
		final List sources = getList();
		synchronized (sources) {
			final int position = sources.size();
			sources.add(item);
			getPostItemNotifyManager().notifyItemInserted(position);
		}
	}

	public void inserts(int position, List list) {
		final List sources = getList();
		synchronized (sources) {
			// An out-of-range position throws from the list before any notification is sent.
			sources.addAll(position, list);
			getPostItemNotifyManager().notifyItemRangeInserted(position, list.size());
		}
	}

	public void insert(int position, Object item) {
		final List sources = getList();
		synchronized (sources) {
			sources.add(position, item);
			getPostItemNotifyManager().notifyItemInserted(position);
		}
	}

	public void remove(int position) {
		final List sources = getList();
		synchronized (sources) {
			// On this raw List an int argument resolves to removal by index, not by element.
			sources.remove(position);
			getPostItemNotifyManager().notifyItemRemoved(position);
		}
	}
	
	/**
	 * Calls the adapter directly on the current thread, with no deferral.
	 */
	public ItemNotifyManager getItemNotifyManager() {
		return mDefaultItemNotifyManagerImpl;
	}
	
	public ItemNotifyManager getPostItemNotifyManager() {
		return mPostItemNotifyManagerImpl;
	}
	
}
