/*
 * Forces a square measured size, taking the side length from a referenceValue XML attribute. The
 * side is the smaller or larger of the offered width and height, or just the width, or just the
 * height. Each mode turns the chosen size into an EXACTLY spec for both dimensions before
 * FrameLayout measures the children. When the relevant offered sizes are 0, it measures normally
 * first and then squares the result. Any other reference value, including 0 when no attributes are
 * given, falls back to ordinary measuring.
 */
package cn.talnelor.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

@SuppressWarnings({"unused", "UnnecessaryInterfaceModifier", "WeakerAccess"})
public class SquareFrameLayout extends FrameLayout {

	// Accepted referenceValue codes. The default field value 0 matches none of them and gives
	// plain FrameLayout measuring.
	static final int REFERENCE_MIN = 1;
	static final int REFERENCE_MAX = 2;
	static final int REFERENCE_WIDTH = 3;
	static final int REFERENCE_HEIGHT = 4;

	private int mReferenceValue;

	public SquareFrameLayout(Context context) {
		this(context, null);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs, defStyleAttr, 0);
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout,
					defStyleAttr, defStyleRes);

			// Without the attribute the mode defaults to REFERENCE_MIN.
			mReferenceValue = ta.getInt(R.styleable.SquareFrameLayout_referenceValue, REFERENCE_MIN);

			ta.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		switch (mReferenceValue) {
			case REFERENCE_MIN:
				measureReferenceMin(widthMeasureSpec, heightMeasureSpec);
				break;
			case REFERENCE_MAX:
				measureReferenceMax(widthMeasureSpec, heightMeasureSpec);
				break;
			case REFERENCE_WIDTH:
				measureReferenceWidth(widthMeasureSpec, heightMeasureSpec);
				break;
			case REFERENCE_HEIGHT:
				measureReferenceHeight(widthMeasureSpec, heightMeasureSpec);
				break;
			default:
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				break;
		}
	}

	// An offered height of 0 measures normally and then copies the measured height to both sides.
	// Otherwise the height becomes an exact spec for both sides; for example, height AT_MOST 300
	// with width 200 gives a 300 by 300 square.
	@SuppressLint("WrongCall")
	private void measureReferenceHeight(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (height == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
		} else {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);

		}
	}

	// Mirrors the height mode: width 0 squares the normally measured width, and otherwise the
	// offered width fixes both sides.
	@SuppressLint("WrongCall")
	private void measureReferenceWidth(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
		} else {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}

	// With both sizes 0, children are measured normally and the square takes the larger measured
	// side. Otherwise the larger offered size wins: 200 by 0 gives 200, and 200 by 300 gives 300.
	@SuppressLint("WrongCall")
	private void measureReferenceMax(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (width == 0 && height == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int max = Math.max(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(max, max);
		} else {
			int max;
			if (width == 0 || height == 0)
				max = Math.max(width, height);
			else
				max = Math.max(width, height);

			int maxMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
			super.onMeasure(maxMeasureSpec, maxMeasureSpec);
		}
	}

	// When only one size is 0 the other is used, because the minimum would give an empty square:
	// 200 by 0 gives 200, and 200 by 300 gives 200. With both 0, children are measured normally
	// and the smaller measured side is used.
	@SuppressLint("WrongCall")
	private void measureReferenceMin(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (width == 0 && height == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(min, min);
		} else {
			int min;
			if (width == 0 || height == 0)
				min = Math.max(width, height);
			else
				min = Math.min(width, height);

			int minMeasureSpec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY);
			super.onMeasure(minMeasureSpec, minMeasureSpec);
		}
	}
}
