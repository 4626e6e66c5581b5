/*
 * An app-side base for paged list adapters: it only fixes the holder type to the app's holder and
 * passes the tag to LoadMoreRecyclerViewAdapter.
 */
package com.belbefen.apps.global.widget;

import cn.talnelor.android.widget.recyclerview.adapter.LoadMoreRecyclerViewAdapter;

/**
 * 应用加载更多列表适配器的基类
 */
public abstract class BasicsLoadMoreRecyclerViewAdapter<VH extends BasicsRecyclerViewAdapter.BasicsRecyclerViewHolder> extends LoadMoreRecyclerViewAdapter<VH> {

    public BasicsLoadMoreRecyclerViewAdapter(String tag) {
        super(tag);
    }
}
