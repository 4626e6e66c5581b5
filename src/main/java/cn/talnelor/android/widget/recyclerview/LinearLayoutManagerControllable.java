/*
 * Linear layout manager whose scrolling on each axis can be switched off at run time, for example
 * to freeze a list while keeping its layout. Each flag can only narrow what LinearLayoutManager
 * allows. A flag left true still defers to the orientation, so it cannot enable an axis the
 * orientation lacks.
 */
package cn.talnelor.android.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class LinearLayoutManagerControllable extends LinearLayoutManager {
	private boolean canScrollHorizontally = true;
	private boolean canScrollVertically = true;

	public LinearLayoutManagerControllable(Context context) {
		super(context);
	}
	
	public LinearLayoutManagerControllable(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
	
	public LinearLayoutManagerControllable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public boolean canScrollHorizontally() {
		// A vertical manager with this flag true still answers false here, because super decides
		// by orientation.
		if (canScrollHorizontally) {
			return super.canScrollHorizontally();
		}
		return false;
	}
	
	@Override
	public boolean canScrollVertically() {
		if (canScrollVertically) {
			return super.canScrollVertically();
		}
		return false;
	}
	
	public boolean isCanScrollHorizontally() {
		return canScrollHorizontally;
	}
	
	public void setCanScrollHorizontally(boolean canScrollHorizontally) {
		this.canScrollHorizontally = canScrollHorizontally;
	}
	
	public boolean isCanScrollVertically() {
		return canScrollVertically;
	}
	
	public void setCanScrollVertically(boolean canScrollVertically) {
		this.canScrollVertically = canScrollVertically;
	}
}
