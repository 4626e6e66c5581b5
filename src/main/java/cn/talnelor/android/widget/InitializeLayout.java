/*
 * Switches a full-size frame between loading, content, empty, network-error, web-error and
 * caller-numbered custom screens. It wraps one LazyFrameLayout child and serves as that child's
 * inflater factory. Each state's view is therefore built the first time it is shown, by turning
 * the state number into a call on the caller's ViewFactory. Every state change goes through
 * internalSetState, which records the state, asks the lazy child to show that key, and then
 * notifies the registered listeners. Detaching from the window clears the factory.
 */
package cn.talnelor.android.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class InitializeLayout extends FrameLayout implements
		LazyFrameLayout.OnInflaterViewFactory {

	public static final int STATE_INITIALIZE = 1;
	public static final int STATE_CONTENT = 2;
	public static final int STATE_EMPTY = 3;
	public static final int STATE_WEB_ERROR = 4;
	public static final int STATE_NET_ERROR = 5;
	static final int STATE_IDLE = 0;
	// Null and already-registered listeners are rejected on add. Adding, removing, clearing and
	// notifying all lock on the list itself.
	private final List<OnStateChangeFinishListener> mOnStateChangeFinishListeners = new ArrayList<>();
	private LazyFrameLayout lazyFrameLayout;
	private ViewFactory factory;
	// No show method can pass STATE_IDLE, so the first show call always counts as a change.
	private int state = STATE_IDLE;

	public InitializeLayout(@NonNull Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		lazyFrameLayout = new LazyFrameLayout(context);
		addView(lazyFrameLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		lazyFrameLayout.setOnInflaterViewFactory(this);
	}

	public final void setViewFactory(ViewFactory factory) {
		this.factory = factory;
	}

	// Duplicates are found with equals through indexOf, so an equal listener is registered, and
	// notified per change, only once.
	public final void addOnStateChangeFinishListener(OnStateChangeFinishListener listener) {
		if (listener == null)
			return;

		if (mOnStateChangeFinishListeners.indexOf(listener) != -1)
			return;

		synchronized (mOnStateChangeFinishListeners) {
			mOnStateChangeFinishListeners.add(listener);
		}
	}

	public final void removeOnStateChangeFinishListener(OnStateChangeFinishListener listener) {
		if (listener == null)
			return;

		if (mOnStateChangeFinishListeners.indexOf(listener) == -1)
			return;

		synchronized (mOnStateChangeFinishListeners) {
			mOnStateChangeFinishListeners.remove(listener);
		}
	}

	// Calls listeners in registration order, on the caller's thread, while the list's lock is
	// held.
	protected final void notifyOnStateChangeFinishListener(int newState) {
		synchronized (mOnStateChangeFinishListeners) {
			for (OnStateChangeFinishListener listener :
					this.mOnStateChangeFinishListeners) {
				listener.onStateChangeFinish(newState);
			}
		}
	}

	public final void clearAllOnStateChangeFinishListener() {
		synchronized (mOnStateChangeFinishListeners) {
			this.mOnStateChangeFinishListeners.clear();
		}
	}

	public int getState() {
		return state;
	}

	// For example, showCustom(6) or showCustom(-1) is accepted and later reaches
	// onCreateCustomView, while 0 through 5 throw. Integer.MIN_VALUE passes this check but is then
	// ignored by internalSetState.
	public void showCustom(int newState) {
		// custom states must lie outside the built-in range
		if (newState <= STATE_NET_ERROR && newState >= STATE_IDLE)
			throw new IllegalArgumentException("new state");

		internalSetState(newState);
	}

	public void showInitialize() {
		internalSetState(STATE_INITIALIZE);
	}

	public void showNetError() {
		internalSetState(STATE_NET_ERROR);
	}

	public void showWebError() {
		internalSetState(STATE_WEB_ERROR);
	}

	public void showContent() {
		internalSetState(STATE_CONTENT);
	}

	public void showEmpty() {
		internalSetState(STATE_EMPTY);
	}

	// Returns false with no side effects in two cases: for Integer.MIN_VALUE, which
	// LazyFrameLayout reserves as its no-key marker and rejects in show, and for the current
	// state. Otherwise the state is stored before the child is shown, and listeners run
	// afterwards, so they see both the new state and its view.
	protected final boolean internalSetState(int newState) {
		if (Integer.MIN_VALUE == newState)
			return false;
		if (this.state == newState)
			return false;
		this.state = newState;
		lazyFrameLayout.show(this.state);
		notifyOnStateChangeFinishListener(newState);
		return true;
	}

	// The five built-in states map to their own factory methods. Any other key, including
	// STATE_IDLE and custom states, falls through to onCreateCustomView unchanged. Returns null
	// when no factory is set.
	@Override
	public View onInflaterView(LayoutInflater inflater, int key) {
		if (factory == null)
			return null;

		switch (key) {
			case STATE_INITIALIZE:
				return factory.onCreateInitalizeIngView(inflater);
			case STATE_CONTENT:
				return factory.onCreateContentView(inflater);
			case STATE_EMPTY:
				return factory.onCreateEmptyView(inflater);
			case STATE_NET_ERROR:
				return factory.onCreateNetErrorView(inflater);
			case STATE_WEB_ERROR:
				return factory.onCreateWebErrorView(inflater);
		}

		return factory.onCreateCustomView(inflater, key);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Views already built stay cached in the lazy child; only states not yet shown would need
		// the factory again.
		setViewFactory(null);
	}

	public interface ViewFactory {
		View onCreateCustomView(
				LayoutInflater inflater, int state);

		View onCreateInitalizeIngView(LayoutInflater inflater);

		View onCreateContentView(LayoutInflater inflater);

		View onCreateEmptyView(LayoutInflater inflater);

		View onCreateWebErrorView(LayoutInflater inflater);

		View onCreateNetErrorView(LayoutInflater inflater);
	}

	public interface OnStateChangeFinishListener {
		void onStateChangeFinish(int newState);
	}
}
