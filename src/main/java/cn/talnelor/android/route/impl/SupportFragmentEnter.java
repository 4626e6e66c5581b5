/*
 * Starts the routed intent from a support-library Fragment, so for-result starts deliver to that
 * fragment's onActivityResult.
 */
package cn.talnelor.android.route.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/** 
 * support.v4 Fragment进入!
 */
final class SupportFragmentEnter extends BaseEnter {

	private final Fragment mContext;

	SupportFragmentEnter(Fragment context) {
		this.mContext = context;
	}

	@Override
	final void internalEnterForResult(Intent intent, int requestCode,
                                      Bundle options) {
			// Options are passed at every API level here, unlike the version check in
			// FragmentEnter.
			mContext.startActivityForResult(intent, requestCode, options);
	}

	@Override
	final void internalEnter(Intent intent, Bundle options) {
			mContext.startActivity(intent, options);
	}
}
