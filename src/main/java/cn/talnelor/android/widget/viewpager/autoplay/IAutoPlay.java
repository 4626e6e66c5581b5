package cn.talnelor.android.widget.viewpager.autoplay;

/**
 * ViewPager自动播放设置接口
 */
public interface IAutoPlay {
    /**
     * 开始自动播放，请保证在{@link #prepare()}之后播放
     */
    public void start();

    /**
     * 停止自动播放，自动播放停止之后其他设置不变，可以调用{@link #start()} 继续开启
     */
    public void stop();

    /**
     * 准备环境
     *
     * @return {@link IAutoPlay}
     */
    public IAutoPlay prepare();

    /**
     * 销毁环境
     */
    public void destroy();
}
