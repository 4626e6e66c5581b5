/*
 * Runs a timed auto-advance on a ViewPager through a bound Handler. The caller binds a pager and a
 * handler, then calls prepare, which checks both and attaches a scroll-state listener, then calls
 * start. start posts one delayed task that asks the subclass to move to the next page. The task
 * never re-posts itself: the next delay is armed when the pager reports SCROLL_STATE_IDLE after
 * the move, and a drag cancels any pending task. The flags isPrepare, isStart and isDrag are read
 * by both the task and the listener.
 */
package cn.talnelor.android.widget.viewpager.autoplay;

import android.os.Handler;
import android.support.v4.view.ViewPager;

import cn.talnelor.android.kits.L;
import cn.talnelor.android.widget.viewpager.OnPageChangeListenerAdapter;

/**
 * ViewPager的自动播放支持，首先绑定{@link #bindViewPager 相关}后由{@link #prepare}拉起
 *
 */
public abstract class BasicsAutoPlay implements IAutoPlay{
    protected final L.Logger log = L.create(getClass().getSimpleName());
    /**
     * Delay in milliseconds between reaching idle and the next page move; the default is 2000.
     */
    private long mGopTime = 2000;
    private Handler mHandler;
    private ViewPager mViewPager;
    private boolean isPrepare = false;
    private boolean isStart = false;
    private boolean isDrag = false;

    /**
     * 注册绑定ViewPager
     *
     * @param viewPager 目标ViewPager
     */
    public final void bindViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    /**
     * 绑定{@link Handler}
     */
    public final void bindHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 设置自动播放间隔时间
     *
     * @param gopTime 间隔时间(ms)
     */
    public final void setGopTime(long gopTime) {
        this.mGopTime = gopTime;
    }

    /**
     * 延时后播放下一屏
     */
    private void downCountPlay() {
        // Every post uses mGopTime, so a change through setGopTime applies from the next post.
        mHandler.postDelayed(mPlayTask, mGopTime);
    }

    @Override
    public final void start() {
        // A second start while already started does nothing, so it adds no extra post.
        if (isPrepare && !isStart) {
            this.isStart = true;
            downCountPlay();
        }
    }

    @Override
    public final void stop() {
        // Does not remove a pending task; when that task runs it sees isStart false and returns.
        this.isStart = false;
    }

    @Override
    public final IAutoPlay prepare() {
        if (this.mViewPager == null) {
            throw new NullPointerException("not bind ViewPager");
        }
        if (this.mHandler == null) {
            throw new NullPointerException("not bind android.os.Handler");
        }
        // Adding the listener here means a second prepare without destroy attaches it again.
        this.mViewPager.addOnPageChangeListener(mDragListener);
        this.isPrepare = true;
        return this;
    }

    @Override
    public final void destroy() {
        this.isStart = false;
        this.isPrepare = false;
        // Requires a bound ViewPager; pending tasks are not removed, but they return because
        // isPrepare is false.
        this.mViewPager.removeOnPageChangeListener(mDragListener);
    }

    /**
     * 一屏播放逻辑，根据业务需求重写，切屏设置建议{@link ViewPager#setCurrentItem(int item, boolean smoothScroll)
     * 设置true}，抽象出分屏逻辑，便于无限循环播放支持
     *
     * @param mViewPager 目标ViewPager
     */
    public abstract void autoPlayNext(ViewPager mViewPager);

    /**
     * 拖动状态监听
     */
    private ViewPager.OnPageChangeListener mDragListener = new OnPageChangeListenerAdapter() {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    log.d("Dragging");
                    //拖动状态拖动中
                    mHandler.removeCallbacks(mPlayTask);//拖动禁止测轮播
                    isDrag = true;//拖动中
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    log.d("Setting");
                    // 拖动状态结束
                    isDrag = false;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // 无状态
                    isDrag = false;
                    log.d("IDEL");
                    // With a gop time of 2000, each settled page, whether moved by the task or by
                    // the user, waits 2 s before the next move.
                    if (isPrepare && isStart) {
                        downCountPlay();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 轮播任务
     */
    private Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            // Also clears any other queued copy of this task, so one run leaves none pending.
            mHandler.removeCallbacks(this);
            if (!isPrepare) {
                return;
            }
            if (!isStart) {
                return;
            }
            if (isDrag) {
                return;
            }
            // An exception from the subclass is logged rather than thrown into the Handler's
            // looper.
            try {
                autoPlayNext(mViewPager);
            } catch (Exception e) {
                log.e(e);
            }
        }
    };
}
