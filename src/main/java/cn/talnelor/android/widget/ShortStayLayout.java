/*
 * Displays its content briefly. show plays an in-animation, then after a stay delay plays an
 * out-animation and ends GONE. The in-animation's end listener posts a delayed runnable that
 * starts the out-animation, and the out-animation's end listener hides the view. Both animations
 * must be set before show, which throws otherwise. Animations and stay time come from XML
 * attributes or setters, and outside edit mode the view starts GONE.
 */
package cn.talnelor.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ShortStayLayout extends FrameLayout {
	// Milliseconds between the in-animation ending and the out-animation starting. When built with
	// XML attributes, initAttrs overwrites this with stayTime, which defaults to 2000 there.
	private long mStayTime = 2500;

	private Animation mOutAnimation;
	private Animation mInAnimation;

	// Ending at GONE means the view takes no layout space once it has faded out; clearAnimation
	// first detaches the finished animation.
	private Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			setVisibility(INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			clearAnimation();
			setVisibility(GONE);
		}
	};

	// Posted by the in-animation's end listener. show removes any pending copy, so a repeated show
	// restarts the cycle instead of letting an old timer start the out-animation early.
	private Runnable delayedOutAnimation = new Runnable() {
		@Override
		public void run() {
			startAnimation(mOutAnimation);
		}
	};

	private Animation.AnimationListener inAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			clearAnimation();
			setVisibility(VISIBLE);
			// Example: with a stay time of 2000 the content stays fully visible for two seconds
			// after the in-animation ends.
			postDelayed(delayedOutAnimation, mStayTime);
		}
	};

	public ShortStayLayout(Context context) {
		this(context, null);
	}

	public ShortStayLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShortStayLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs, defStyleAttr, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ShortStayLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttrs(context, attrs, defStyleAttr, defStyleRes);
	}

	// A resource id of 0 means the attribute is absent, so any animation already set is kept. In
	// the layout editor debugShow decides visibility; at runtime the view always starts GONE, with
	// or without attributes.
	private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShortStayLayout,
					defStyleAttr, defStyleRes);


			int resId = ta.getResourceId(R.styleable.ShortStayLayout_inAnimation, 0);
			if (resId > 0)
				setInAnimation(resId);

			resId = ta.getResourceId(R.styleable.ShortStayLayout_outAnimation, 0);
			if (resId > 0)
				setOutAnimation(resId);

			setStayTime(ta.getInt(R.styleable.ShortStayLayout_stayTime, 2000));

			if (isInEditMode()) {
				boolean isShow = ta.getBoolean(R.styleable.ShortStayLayout_debugShow, false);
				if (isShow)
					setVisibility(View.VISIBLE);
				else
					setVisibility(View.GONE);
			}

			ta.recycle();
		}

		if (!isInEditMode())
			setVisibility(GONE);
	}

	// Attaches this view's listener, replacing any listener the animation already had. Without it,
	// the stay-and-hide cycle would not run.
	public void setInAnimation(Animation inAnimation) {
		mInAnimation = inAnimation;
		mInAnimation.setAnimationListener(inAnimationListener);
	}

	public void setOutAnimation(Animation outAnimation) {
		mOutAnimation = outAnimation;
		mOutAnimation.setAnimationListener(outAnimationListener);
	}

	public void setInAnimation(@AnimRes int resId) {
		setInAnimation(AnimationUtils.loadAnimation(getContext(), resId));
	}

	public void setOutAnimation(@AnimRes int resId) {
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), resId));
	}

	public void setStayTime(long stayTime) {
		this.mStayTime = stayTime;
	}

	// Resetting to GONE and cancelling the pending out-animation lets show be called again
	// mid-cycle to restart from the in-animation.
	public void show() {
		if (mInAnimation == null || mOutAnimation == null)
			throw new IllegalArgumentException("inAnimation or outAnimation is NUll");
		setVisibility(GONE);
		removeCallbacks(delayedOutAnimation);
		startAnimation(mInAnimation);
	}
}
