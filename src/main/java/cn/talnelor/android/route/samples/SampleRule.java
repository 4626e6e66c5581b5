/*
 * Matches a Uri against the Uri a subclass supplies by equal scheme, authority and path, ignoring
 * query and fragment.
 */
package cn.talnelor.android.route.samples;

import android.net.Uri;

import cn.talnelor.android.route.RuleManager;

public abstract class SampleRule implements RuleManager.Rule {

	@Override
	public boolean match(Uri uri) {
		Uri localUri = getRuleUri();

		if (localUri == null)
			return false;

		if (uri == null)
			return false;

		if (!localUri.getScheme().equals(uri.getScheme()))
			return false;

		if (!localUri.getAuthority().equals(uri.getAuthority()))
			return false;

		if (!localUri.getPath().equals(uri.getPath()))
			return false;

		return true;
	}


	/**
	 * Returning null makes every match fail.
	 */
	protected abstract Uri getRuleUri();

}
