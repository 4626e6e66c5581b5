/*
 * Shows at most one of several child views, each identified by an int key and created only the
 * first time that key is shown. show looks the key up in a key-to-view map and asks the
 * OnInflaterViewFactory for a view when it is missing. It then shows the new child before hiding
 * the previous one, firing show and hide listeners for each. Children stay only while they are in
 * the map: onViewAdded removes any child not registered there, and onViewRemoved drops a removed
 * child's entry. Integer.MIN_VALUE marks that no key is current and cannot be shown.
 */
package cn.talnelor.android.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.talnelor.android.kits.V;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"floatParam", "unused", "WeakerAccess"})
public class LazyFrameLayout extends FrameLayout {

	static final int DEFAULT_KEY = Integer.MIN_VALUE;
	private final List<OnShowKeyListener> onShowKeyListeners = new ArrayList<>();
	private final List<OnHideKeyListener> onHideKeyListeners = new ArrayList<>();
	private ArrayMap<Integer, View> childMap;
	private OnInflaterViewFactory factory;
	private LayoutInflater inflater;
	// Starts at DEFAULT_KEY, so the first show has no previous child to hide.
	private int currentKey = DEFAULT_KEY;

	public LazyFrameLayout(@NonNull Context context) {
		this(context, null);
	}

	public LazyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LazyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public LazyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		childMap = new ArrayMap<>();
		inflater = LayoutInflater.from(context);
	}

	public void setOnInflaterViewFactory(OnInflaterViewFactory factory) {
		this.factory = factory;
	}

	// Null and equal duplicates are ignored. The same rules apply to hide listeners and to both
	// remove methods, which skip unregistered listeners.
	public final void addOnShowKeyListener(OnShowKeyListener listener) {
		if (listener == null)
			return;

		if (onShowKeyListeners.indexOf(listener) != -1)
			return;

		synchronized (onShowKeyListeners) {
			onShowKeyListeners.add(listener);
		}
	}

	public final void addOnHideKeyListener(OnHideKeyListener listener) {
		if (listener == null)
			return;

		if (onHideKeyListeners.indexOf(listener) != -1)
			return;

		synchronized (onHideKeyListeners) {
			onHideKeyListeners.add(listener);
		}
	}

	public final void removeOnShowKeyListener(OnShowKeyListener listener) {
		if (listener == null)
			return;

		if (onShowKeyListeners.indexOf(listener) == -1)
			return;

		synchronized (onShowKeyListeners) {
			onShowKeyListeners.remove(listener);
		}
	}

	public final void removeOnHideKeyListener(OnHideKeyListener listener) {
		if (listener == null)
			return;

		if (onHideKeyListeners.indexOf(listener) == -1)
			return;

		synchronized (onHideKeyListeners) {
			onHideKeyListeners.remove(listener);
		}
	}

	public final void clearAllOnHideKeyListener() {
		synchronized (onHideKeyListeners) {
			onHideKeyListeners.clear();
		}
	}

	public final void clearAllOnShowKeyListener() {
		synchronized (onShowKeyListeners) {
			onShowKeyListeners.clear();
		}
	}

	// Listeners run in registration order under the list's lock, on the calling thread.
	public final void notifyOnShowKeyListener(int key) {
		synchronized (onShowKeyListeners) {
			for (OnShowKeyListener listener :
					this.onShowKeyListeners) {
				listener.onShowKey(key);
			}
		}
	}

	public final void notifyOnHideKeyListener(int key) {
		synchronized (onHideKeyListeners) {
			for (OnHideKeyListener listener : this.onHideKeyListeners) {
				listener.onHideKey(key);
			}
		}
	}

	// Returns null when there is no factory, and show then leaves the current key unchanged.
	private View addCreateChild(int key) {
		if (factory != null) {
			View child = factory.onInflaterView(inflater, key);
			V.gone(child);
			// The map entry must exist before addView, because onViewAdded removes any child it
			// cannot find in the map.
			childMap.put(key, child);
			addView(child);
			return child;
		}
		return null;
	}

	// Example: with key 2 current, show(3) reuses or builds child 3, shows it, hides 2 and makes 3
	// current; calling show(3) again returns at once. Show listeners for the new key fire before
	// hide listeners for the old one.
	public void show(int key) {
		if (key == DEFAULT_KEY) {
			throw new IllegalArgumentException("don,t key Integer.MIN_VALUE");
		}

		if (key == currentKey) return;

		View newChild = childMap.get(key);
		if (newChild == null)
			newChild = addCreateChild(key);

		if (newChild != null) {
			showChild(key);
			hideChild(currentKey);
			currentKey = key;
		}
	}


	// Skips DEFAULT_KEY and uncached keys, so the first show fires no hide event.
	private void hideChild(int key) {
		if (key == DEFAULT_KEY)
			return;

		View child = childMap.get(key);
		if (child != null) {
			V.gone(child);
			notifyOnHideKeyListener(key);
		}
	}

	// An uncached key fires no show event.
	private void showChild(int key) {
		if (key == DEFAULT_KEY)
			return;

		View child = childMap.get(key);
		if (child != null) {
			V.show(child);
			notifyOnShowKeyListener(key);
		}
	}

	// Removing a cached child evicts it, so the next show of that key builds a fresh view.
	// Evicting the current child also clears currentKey, so showing its key again is not skipped.
	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		Iterator<Map.Entry<Integer, View>> ite = childMap.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<Integer, View> el = ite.next();
			// Compares by reference; only the first matching entry is removed.
			if (child == el.getValue()) {
				if (el.getKey() == currentKey) currentKey = DEFAULT_KEY;
				ite.remove();
				break;
			}
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// A child that is not a cached value, such as an XML-declared child, goes to
		// V.removeFromParent. Factory-built children avoid this because addCreateChild caches them
		// before adding them.
		if (!childMap.containsValue(child))
			V.removeFromParent(child);
	}

	public int getCurrentKey() {
		return currentKey;
	}

	public interface OnInflaterViewFactory {
		View onInflaterView(LayoutInflater inflater, int key);
	}

	public interface OnShowKeyListener {
		void onShowKey(int key);
	}

	public interface OnHideKeyListener {
		void onHideKey(int key);
	}
}
