/*
 * Adds load-more to SwipeRefreshLayout. On the first layout it finds the ListView child and
 * installs itself as that list's scroll listener. isLoading is set when a load fires and must be
 * cleared by the caller through setLoading(false), or no further loads fire. The atEnd flag makes
 * each arrival at the bottom trigger at most one load.
 */
package com.zalveno.fast.gofast.viewutils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 *@描述：下拉刷新，ListView 滑到最后一项时上拉加载更多
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView listView;
    private OnLoadListener onLoadListener;
    private boolean isLoading = false;
    private boolean atEnd = false;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only direct children are searched, and if several are ListViews the last one found wins.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    // Replaces any scroll listener the ListView already had.
                    listView.setOnScrollListener(this);
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        onLoadListener = loadListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只在滑到最后一项的那一刻加载一次，停在底部继续滚动不重复加载
        boolean end = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && view.canScrollVertically(-1);
        // Also blocked while a pull-to-refresh is running.
        if (onLoadListener != null && !isLoading && !isRefreshing() && end && !atEnd) {
            isLoading = true;
            onLoadListener.onLoadMore();
        }
        // Remembers the edge state, so the next load needs the list to leave the end and come
        // back.
        atEnd = end;
    }

    public interface OnLoadListener {
        void onLoadMore();
    }
}
