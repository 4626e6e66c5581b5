/*
 * Starts the routed intent from a framework Fragment so that results return to that fragment.
 */
package cn.talnelor.android.route.impl;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/** 
 * Fragment进入!
 */
final class FragmentEnter extends BaseEnter {

	private final Fragment mContext;

	FragmentEnter(Fragment context) {
		this.mContext = context;
	}

	@Override
	final void internalEnterForResult(Intent intent, int requestCode,
			Bundle options) {
		// The Fragment overload that takes an options Bundle is used only from API 16
		// (JELLY_BEAN); on older devices the options are dropped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mContext.startActivityForResult(intent, requestCode, options);
		else
			mContext.startActivityForResult(intent, requestCode);
	}

	@Override
	final void internalEnter(Intent intent, Bundle options) {
		// Plain starts use the same API 16 split.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mContext.startActivity(intent, options);
		else
			mContext.startActivity(intent);

	}
}
