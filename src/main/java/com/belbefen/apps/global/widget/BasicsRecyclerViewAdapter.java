/*
 * An app-side base for list adapters that ties every subclass's holder to
 * BasicsRecyclerViewHolder, so app adapters and the load-more base share one holder family; both
 * constructors only forward to the library base.
 */
package com.belbefen.apps.global.widget;

import android.view.View;

import cn.talnelor.android.widget.recyclerview.adapter.BaseRecyclerViewAdapter;

/**
 * 应用列表适配器的基类
 */
public abstract class BasicsRecyclerViewAdapter<VH extends BasicsRecyclerViewAdapter.BasicsRecyclerViewHolder> extends BaseRecyclerViewAdapter<VH> {

    public BasicsRecyclerViewAdapter(String tag) {
        super(tag);
    }

    public static class BasicsRecyclerViewHolder extends BaseRecyclerViewAdapter.BaseRecyclerViewHolder {

        public BasicsRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
