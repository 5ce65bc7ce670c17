/*
 * Shows a pull-to-refresh list of News for one category, first from the local cache and then from
 * the server in pages. initView wires the adapter to the shared newsList, hooks up refresh and
 * load-more, and calls loadCachedNews, which fetches the first page only when the cache is empty.
 * loadNews is the single request path: page 0 replaces both the list and the cache, and page 1
 * appends after the last item shown. The IS_MORE and loading flags gate load-more and allow only
 * one request at a time.
 */
package com.soltebex.njglyyBoneSurgery_patient.news.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.NetworkUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.fragment.BaseFragment;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.adapter.BaseRecyclerAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.view.LoadSwipeRefreshLayout;
import com.soltebex.njglyyBoneSurgery_patient.news.activity.HealthGuideDetailActivity;
import com.soltebex.njglyyBoneSurgery_patient.news.adapter.NewsAdapter;
import com.soltebex.njglyyBoneSurgery_patient.news.cache.NewsCache;
import com.soltebex.njglyyBoneSurgery_patient.news.model.News;

import java.util.ArrayList;
import java.util.List;

public class HealthGuideFragment extends BaseFragment {

    private LoadSwipeRefreshLayout refreshLayout;
    private NewsAdapter adapter;
    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<News> newsList = new ArrayList<>();
    /**
     * Cleared when a page comes back empty or when load-more finds fewer than 20 items listed;
     * only pull-to-refresh sets it again.
     */
    private boolean IS_MORE = true;
    /**
     * Set while a request is in flight, so a second refresh or load-more is dropped. It is cleared
     * in onSuccess, onError and onFailure, and when load-more stops early.
     */
    private boolean loading = false;
    /**
     * "1" selects the news slot in NewsCache, and any other value selects the notify slot.
     */
    private String category = "1";

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_health_guide, container, false);
    }

    @Override
    protected void initData() {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (LoadSwipeRefreshLayout) view.findViewById(R.id.swipe_news_refresh);
        refreshLayout.setColorSchemeResources(R.color.skyBlue);
        adapter = new NewsAdapter(R.layout.item_lv_health_guide, newsList);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnLoadRefreshListener(new LoadSwipeRefreshLayout.OnLoadRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-enables load-more before reloading page 0, since an earlier empty page or a
                // short list may have turned it off.
                IS_MORE = true;
                refreshLayout.setCanLoadMore(true);
                loadNews(0);
            }

            @Override
            public void onLoadMore() {
                if (IS_MORE) {
                    loadNews(1);
                } else {
                    // There is nothing more to fetch, so only the load-more indicator is cleared.
                    refreshLayout.setLoading(false);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), HealthGuideDetailActivity.class);
                // The detail screen must read the same "nes_id" key. News must stay Parcelable.
                intent.putExtra("nes_id", newsList.get(position));
                startActivity(intent);
            }
        });
        // Runs after the adapter and listeners exist, because an empty cache starts loadNews right
        // away.
        loadCachedNews();
    }

    private void loadNews(final int page) {
        // When offline, the refresh spinner is hidden through post, which queues the call on the
        // layout's message queue; execution then continues to the request below.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        if (!loading) {
            loading = true;
            Param param = new Param("http://api.hospital.example:18088/v2/news/list");
            param.setIsShowLoading(false);
            param.removeToken();
            param.addRequestParams("category", category);
            // For load-more with fewer than 20 items listed (for example 12 from the cache), no
            // request is made and load-more is switched off. loading is reset here because this
            // return skips the callbacks that normally clear it.
            if (page == 1) {
                if (newsList.size() < 20) {
                    refreshLayout.setLoading(false);
                    refreshLayout.setCanLoadMore(false);
                    IS_MORE = false;
                    loading = false;
                    return;
                }
                // max_id is the news_id of the last listed item, so the request is anchored to the
                // end of the current list.
                param.addRequestParams("max_id", newsList.get(newsList.size() - 1).getNews_id());
            }
            HttpClient.request(getActivity(), param, new ResponseCallback() {
                @Override
                public void onSuccess(ResponseParser response) {
                    LogUtil.logError(response.getMessage());
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    loading = false;
                    List<News> temps = response.getArray("news",
                            new TypeToken<List<News>>() {
                            });
                    // A refresh clears the list before appending and stores the new page in the
                    // slot chosen by category. NewsCache ignores an empty page, so the old cache
                    // survives while the screen shows nothing.
                    if (page == 0) {
                        newsList.clear();
                        if (TextUtils.equals(category, "1")) {
                            NewsCache.getInstance(getActivity()).saveNewsList(temps);
                        } else {
                            NewsCache.getInstance(getActivity()).saveNotifyList(temps);
                        }
                    }
                    // A null or empty page ends paging and shows a "no more data" toast.
                    if (temps == null || temps.size() == 0) {
                        IS_MORE = false;
                        ToastUtil.show(getActivity(), "没有更多数据！");
                    }
                    if (temps != null && temps.size() > 0) {
                        newsList.addAll(temps);
                    }
                    adapter.notifyDataSetChanged();
                    // The indicator that matches the page is cleared again after the adapter
                    // update.
                    if (page == 0) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setLoading(false);
                    }
                }

                @Override
                public void onFailure(Throwable error, boolean is404, boolean is500) {
                    loading = false;
                    refreshLayout.setLoading(false);
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }

                @Override
                public void onError(ResponseParser response) {
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                    // Only a load-more request has a footer indicator to clear here.
                    if (page == 1) {
                        refreshLayout.setLoading(false);
                    }
                    loading = false;
                }
            });
        }
    }

    /**
     * Appends instead of replacing, so it relies on newsList being empty when initView runs.
     */
    private void loadCachedNews() {
        if (TextUtils.equals(category, "1")) {
            newsList.addAll(NewsCache.getInstance(getActivity()).getNewsList());
        } else {
            newsList.addAll(NewsCache.getInstance(getActivity()).getNotifyList());
        }
        if (newsList == null || newsList.size() == 0) {
            // With no cached items the spinner is shown by hand, because this page-0 load is
            // started by code and not by a pull.
            refreshLayout.setRefreshing(true);
            loadNews(0);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * loadCachedNews reads this during initView and every request reads it too, so it must be set
     * before the view is created for the cache lookup to use it.
     */
    public void setCategory(String category) {
        this.category = category;
    }

}
