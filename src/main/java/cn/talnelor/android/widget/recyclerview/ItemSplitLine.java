/*
 * Draws a divider after each child the RecyclerView currently has laid out: under the child when
 * the orientation is RecyclerView.VERTICAL, at its right edge for any other value. getItemOffsets
 * reserves a gap the size of the stroke on that edge of every item, and onDraw paints the drawable
 * into that gap. Both steps read the same orientation and stroke width, so changing one setter
 * affects spacing and drawing together. The setters return this for chaining and clamp bad input.
 * By default the drawable is transparent, so space is reserved but nothing visible is drawn.
 */
package cn.talnelor.android.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.talnelor.java.kits.CheckKit;

/**
 * 分割线
 * <p>
 * Recycleview item divider
 */
public class ItemSplitLine extends RecyclerView.ItemDecoration {
	final static int DEFUALT_STROKE_WIDTH_PX = 1;
	final static int DEFAULT_ORIENTATION = RecyclerView.VERTICAL;
	private final Drawable DEFUALT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
	/**
	 * Reused for every child on each draw, so no Rect is allocated per item;
	 * getDecoratedBoundsWithMargins fills it.
	 */
	private final Rect mBounds = new Rect();
	private int mStrokewidthPX = DEFUALT_STROKE_WIDTH_PX;
	private int mOrientation = DEFAULT_ORIENTATION;
	private Drawable mDrawable = DEFUALT_DRAWABLE;
	private int mLeftPadding;
	private int mRightPadding;
	private int mTopPadding;
	private int mBottomPadding;

	public ItemSplitLine setStrokeWidthPx(int strokeWidthPx) {
		// Zero or negative widths fall back to 1 px, so setStrokeWidthPx(-4) gives a 1 px line and
		// a 1 px gap.
		this.mStrokewidthPX = strokeWidthPx <= 0 ? DEFUALT_STROKE_WIDTH_PX : strokeWidthPx;
		return this;
	}

	/**
	 * No check is made: any value other than RecyclerView.VERTICAL selects the horizontal layout.
	 */
	public ItemSplitLine setOrientation(int orientation) {
		this.mOrientation = orientation;
		return this;
	}

	public ItemSplitLine setDrawable(Drawable drawable) {
		this.mDrawable = CheckKit.isNullReturnDef(drawable, DEFUALT_DRAWABLE);
		return this;
	}

	public ItemSplitLine setLeftPadding(int leftPadding) {
		// Negative paddings clamp to 0. Left and right padding only apply to vertical dividers,
		// and top and bottom padding only to horizontal ones.
		this.mLeftPadding = leftPadding < 0 ? 0 : leftPadding;
		return this;
	}

	public ItemSplitLine setRightPadding(int rightPadding) {
		this.mRightPadding = rightPadding < 0 ? 0 : rightPadding;
		return this;
	}

	public ItemSplitLine setTopPadding(int topPadding) {
		this.mTopPadding = topPadding < 0 ? 0 : topPadding;
		return this;
	}

	public ItemSplitLine setBottomPadding(int bottomPadding) {
		this.mBottomPadding = bottomPadding < 0 ? 0 : bottomPadding;
		return this;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Without a layout manager there are no child bounds to measure, so nothing is drawn.
		if (parent.getLayoutManager() == null) return;
		if (mOrientation == RecyclerView.VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		if (mOrientation == RecyclerView.VERTICAL) {
			// Only the trailing edge gets the gap, so the line follows each item, the last one
			// included.
			outRect.set(0, 0, 0, mStrokewidthPX);
		} else {
			outRect.set(0, 0, mStrokewidthPX, 0);
		}
	}

	private void drawHorizontal(Canvas canvas, RecyclerView parent) {
		// Matched by the restore below, so the padding clip does not carry over into later drawing
		// on this canvas.
		canvas.save();
		final int top, bottom;
		if (parent.getClipToPadding()) {
			top = parent.getPaddingTop();
			bottom = parent.getHeight() - parent.getPaddingBottom();
			canvas.clipRect(parent.getPaddingLeft(), top,
					parent.getWidth() - parent.getPaddingRight(), bottom);
		} else {
			top = 0;
			bottom = parent.getHeight();
		}

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
			// The decorated bounds already include the reserved gap, so the line fills their last
			// stroke-width pixels. The translation is added so the line moves with the item during
			// animations.
			final int right = mBounds.right + Math.round(child.getTranslationX());
			final int left = right - mStrokewidthPX;
			//draw drawable at the right edge, inset by top and bottom padding
			mDrawable.setBounds(left, top + mTopPadding, right, bottom - mBottomPadding);
			mDrawable.draw(canvas);
		}
		canvas.restore();
	}

	private void drawVertical(Canvas canvas, RecyclerView parent) {
		canvas.save();
		final int start, end;
		if (parent.getClipToPadding()) {
			start = parent.getPaddingLeft();
			end = parent.getWidth() - parent.getPaddingRight();
			canvas.clipRect(start, parent.getPaddingTop(),
					end, parent.getHeight() - parent.getPaddingBottom());
		} else {
			start = 0;
			end = parent.getWidth();
		}

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			parent.getDecoratedBoundsWithMargins(child, mBounds);
			// Example: with a decorated bottom of 200, translationY 2.6 rounding to 3 and a stroke
			// of 2, the line runs from y 201 to y 203.
			final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
			final int top = bottom - mStrokewidthPX;
			//draw drawable at the bottom edge, inset by left and right padding
			mDrawable.setBounds(start + mLeftPadding, top, end - mRightPadding, bottom);
			mDrawable.draw(canvas);
		}
		canvas.restore();
	}

}
