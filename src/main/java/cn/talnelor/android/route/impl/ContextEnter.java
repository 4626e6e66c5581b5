package cn.talnelor.android.route.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Context进入!
 */
final class ContextEnter extends BaseEnter {

	private final Context mContext;

	ContextEnter(Context context) {

		this.mContext = context;
	}

	@Override
	final void internalEnterForResult(Intent intent, int requestCode,
			Bundle options) {
		// A plain Context cannot receive results, so every enterForResult through it ends in the
		// try callbacks.
		throw new RuntimeException("不可使用该方法");
	}

	@Override
	final void internalEnter(Intent intent, Bundle options) {
		// A non-activity context needs a new task; addFlags keeps any flags already on the
		// intent.
		if (intent != null)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ContextCompat.startActivity(mContext, intent, options);
	}

}
