/*
 * A static helper that halts a RecyclerView's fling or smooth scroll at once by calling the list's
 * own stopScroll.
 */
package cn.talnelor.android.widget.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 工具
 */
public class RecyclerViewKits {
    /**
     * 立即停止正在进行的滚动（包括惯性滑动与平滑滚动）
     */
    public static void forceStopScroll(RecyclerView recyclerView) {
        recyclerView.stopScroll();
    }
}
