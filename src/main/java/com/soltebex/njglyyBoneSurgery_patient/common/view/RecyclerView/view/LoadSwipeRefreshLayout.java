/*
 * Pull-to-refresh layout that builds and fills itself with its own vertically scrolling
 * RecyclerView and adds load-more at the bottom. Scrolling down to the last item calls onLoadMore
 * once and sets loading. Nothing in this class clears loading, so the caller has to call
 * setLoading(false) when the page arrives and setCanLoadMore(false) when there are no more pages.
 * Pull-down refresh goes to the same listener.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 内含一个 RecyclerView 的下拉刷新布局，列表滑到底部时回调加载更多
 */
public class LoadSwipeRefreshLayout extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private OnLoadRefreshListener onLoadRefreshListener;
    /**
     * Set just before onLoadMore is called and cleared only through setLoading; it stops repeated
     * scroll events from asking for the same page twice.
     */
    private boolean loading = false;
    private boolean canLoadMore = true;

    public LoadSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public LoadSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 means the list moved toward its end; with 20 items, a last visible
                // position of 19 meets 19 >= 19 and triggers the load.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        // No load while a pull-down refresh runs, so a refresh and a page load never run at the
        // same time.
        if (onLoadRefreshListener != null && canLoadMore && !loading && !isRefreshing()) {
            loading = true;
            onLoadRefreshListener.onLoadMore();
        }
    }

    /**
     * The adapter goes to the inner list, which is the only child of this layout.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnLoadRefreshListener(final OnLoadRefreshListener listener) {
        this.onLoadRefreshListener = listener;
        // Replaces any refresh listener set before, so the refresh callback also goes to this
        // listener.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public interface OnLoadRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
