/*
 * Keeps a synchronized list of interceptors and blocks an intent as soon as any one of them
 * returns true, asking them in registration order.
 */
package cn.talnelor.android.route.impl;

import android.content.Intent;

import cn.talnelor.android.route.InterceptorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 仅为策略实现，真正做拦截在于注册者。 <p>通知所有已注册的拦截器，当中任何一个通知了拦截则进行拦截</p>
 */
class InterceptorManagerImpl implements InterceptorManager {

	private final List<Interceptor> mInterceptors = Collections
			.synchronizedList(new ArrayList<Interceptor>());

	@Override
	public void register(Interceptor interceptor) {
		if (interceptor == null)
			throw new NullPointerException("interceptor is null");
		// Duplicates by equals are ignored, so an interceptor registered twice is asked once and a
		// single unregister removes it.
		if (mInterceptors.indexOf(interceptor) != -1)
			return;
		mInterceptors.add(interceptor);
	}

	@Override
	public void unregister(Interceptor interceptor) {
		if (interceptor == null)
			throw new NullPointerException("interceptor is null");
		if (mInterceptors.indexOf(interceptor) == -1)
			return;
		mInterceptors.remove(interceptor);
	}

	@Override
	public void clear() {
		if (mInterceptors.size() == 0)
			return;
		mInterceptors.clear();
	}

	@Override
	public boolean isIntercept(Intent intent) {
		// Holding the list lock for the loop stops a concurrent register or unregister from
		// breaking the iteration; the interceptors run under that lock.
		synchronized (mInterceptors) {
			for (Interceptor interceptor : mInterceptors)
				if (interceptor.onIntercept(intent))
					return true;
			return false;
		}

	}

}
