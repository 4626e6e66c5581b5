/*
 * Sends routing failures to the registered callbacks in registration order, guarding a plain list
 * with its own lock.
 */
package cn.talnelor.android.route.impl;

import cn.talnelor.android.route.TryManager;

import java.util.ArrayList;
import java.util.List;

class TryManagerImpl implements TryManager {
	private final List<OnTryCallback> mOnTryCallbacks =new ArrayList<>();
	@Override
	public void register(OnTryCallback callback) {
		synchronized (mOnTryCallbacks){
			// Duplicates are kept, so a callback added twice is told twice about each failure.
			mOnTryCallbacks.add(callback);
		}
	}
	@Override
	public void unregister(OnTryCallback callback) {
		synchronized (mOnTryCallbacks){
			mOnTryCallbacks.remove(callback);
		}
	}
	@Override
	public void clear() {
		synchronized (mOnTryCallbacks){
			mOnTryCallbacks.clear();
		}
	}

	@Override
	public void notifyTry(Exception exception) {
		// The callbacks run while the lock is held.
		synchronized (mOnTryCallbacks){
			for (OnTryCallback tryCallback:mOnTryCallbacks) {
				tryCallback.OnTry(exception);
			}
		}
	}
}
