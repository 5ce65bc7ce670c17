/*
 * Drives the health guide list screen through its real views: paging newest first, the end of the
 * list, a failed load more, refresh, cached rows and the article page. open() launches the screen
 * with a category extra and finds the RecyclerView inside the LoadSwipeRefreshLayout, so it must
 * run before the row, scroll and listener helpers. setUp clears NewsCache's static fields so each
 * test starts with its own cache. The load and refresh listener is read by reflection so refresh
 * and load more can be fired directly, and a failure is forced by setting http.proxyPort to 1
 * before ApiServer.start() is called again.
 */
package com.soltebex.njglyyBoneSurgery_patient.news;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.view.LoadSwipeRefreshLayout;
import com.soltebex.njglyyBoneSurgery_patient.news.activity.HealthGuideActivity;
import com.soltebex.njglyyBoneSurgery_patient.news.activity.HealthGuideDetailActivity;
import com.soltebex.njglyyBoneSurgery_patient.news.cache.NewsCache;
import com.soltebex.njglyyBoneSurgery_patient.news.model.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

/** Health guide: list by category, cache, refresh, load more, article. */
@RunWith(RobolectricTestRunner.class)
public class HealthGuideTest {

    private LoadSwipeRefreshLayout swipe;
    private RecyclerView rows;

    @Before
    public void setUp() {
        server();
        // Nulling context, instance and prefs makes the next getInstance build a cache bound to
        // this test's application, so rows saved by an earlier test cannot show up here.
        for (String name : new String[]{"context", "instance", "prefs"}) {   // the cache keeps the first app's prefs
            ReflectionHelpers.setStaticField(NewsCache.class, name, null);
        }
    }

    private NewsCache cache() {
        return NewsCache.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The category goes in the "type" extra and may be null. The loop keeps the last RecyclerView
     * child of the swipe layout.
     */
    private HealthGuideActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthGuideActivity.class);
        HealthGuideActivity a = launch(HealthGuideActivity.class, intent.putExtra("type", type));
        swipe = (LoadSwipeRefreshLayout) a.findViewById(R.id.swipe_news_refresh);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                rows = (RecyclerView) swipe.getChildAt(i);
            }
        }
        return a;
    }

    /**
     * scrollToPosition followed by idle lays the row out; a position that is not laid out would
     * give a null holder and fail here.
     */
    private View rowView(int position) {
        rows.scrollToPosition(position);
        idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String row(int position) {
        // Only the part of texts() before the first newline is returned, and the tests compare it
        // as the row's title.
        return texts(rowView(position)).split("\n")[0];
    }

    private void scrollToEnd() {
        // Scrolling up a little and then far down makes a real scroll even when the list already
        // sits at its end, so repeated calls each trigger load more.
        rows.scrollBy(0, -100);
        rows.scrollBy(0, 100000);
        idle();
    }

    /** Whether the row shows a loaded picture rather than the placeholder. */
    private boolean picture(int position) {
        Drawable d = ((ImageView) rowView(position).findViewById(R.id.iv_item_health_guide)).getDrawable();
        // Any other drawable, including null, counts as the placeholder.
        return d instanceof TransitionDrawable || d instanceof GlideBitmapDrawable;
    }

    private LoadSwipeRefreshLayout.OnLoadRefreshListener listener() {
        // The listener is a private field of LoadSwipeRefreshLayout, so renaming that field breaks
        // this helper.
        return ReflectionHelpers.getField(swipe, "onLoadRefreshListener");
    }

    @Test
    public void newsPagesAndArticle() throws Exception {
        HealthGuideActivity a = open("1");
        assertEquals("健康资讯", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        await(() -> rows.getAdapter().getItemCount() == 20);   // category 25 has 26 rows, newest first
        assertEquals("复诊前需要准备什么", row(0));
        assertEquals(20, cache().getNotifyList().size());

        scrollToEnd();   // the next page after the last row shown (news 7)
        await(() -> rows.getAdapter().getItemCount() == 26);
        assertEquals("膝关节置换术后康复要点", row(25));

        ShadowToast.reset();
        scrollToEnd();   // past the end: an empty page
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("没有更多数据！", lastToast());
        assertEquals(26, rows.getAdapter().getItemCount());

        listener().onRefresh();   // a refresh after the end: the first page, and load more again
        await(() -> rows.getAdapter().getItemCount() == 20);
        System.setProperty("http.proxyPort", "1");   // the server is down for one load more
        ShadowToast.reset();
        scrollToEnd();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("网络连接失败，请稍后重试", lastToast());
        // The failed load more left the list at 20 rows, so the next scroll after the restart
        // requests the same page and the count reaches 26.
        ApiServer.start();
        scrollToEnd();
        await(() -> rows.getAdapter().getItemCount() == 26);

        // rows reuse their views: one without a picture shows the placeholder, not another row's picture
        List<Integer> withPicture = Arrays.asList(1, 5, 7, 9, 13, 14, 17, 21, 25);   // news ids; row p is news 26 - p
        // Row p holds news 26 - p: p = 0 is news 26 with no picture, and p = 25 is news 1 with
        // one. Pictures load asynchronously and are awaited; rows without one must show the
        // placeholder at once.
        for (int p = 0; p < 26; p++) {
            final int position = p;
            if (withPicture.contains(26 - p)) {
                await(() -> picture(position));
            } else {
                assertFalse("row " + p, picture(p));
            }
        }

        // Row 25 is news 1; tapping it starts the detail screen with the News parcelable under
        // "nes_id".
        rows.findViewHolderForAdapterPosition(25).itemView.performClick();
        Intent next = nextStarted();
        assertEquals("1", ((News) next.getParcelableExtra("nes_id")).getNews_id());
        HealthGuideDetailActivity d = launch(HealthGuideDetailActivity.class, next);
        WebView web = (WebView) d.findViewById(R.id.webView);
        // The detail screen hands its HTML to loadDataWithBaseURL asynchronously, so wait until
        // the shadow has recorded the call.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<h3>膝关节置换术后康复要点</h3><p>骨科护理组</p><p>膝关节置换术后康复要点。</p><br><img src=\"http://api.healthnews.example:18088/img/news-1.png"));
        // The image marker must be gone from the body, and the same picture URL must be assigned
        // to obj0 in the script.
        assertFalse(html.contains("<!--IMG#0-->"));
        assertTrue(html.contains("obj0.src = \"http://api.healthnews.example:18088/img/news-1.png\";"));
    }

    @Test
    public void cacheFirstRefreshAndShortList() throws Exception {
        List<News> cached = new Gson().fromJson("[{\"news_id\":\"99\",\"title\":\"旧的一条\"}]",
                new TypeToken<List<News>>() {
                }.getType());
        cache().saveNewsList(cached);
        HealthGuideActivity a = open(null);   // the health guide entry: category "1"
        assertEquals("健康指导", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // This is checked without waiting, so the saved item must be on screen before any request
        // answers.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("旧的一条", row(0));

        LoadSwipeRefreshLayout.OnLoadRefreshListener listener = listener();
        listener.onLoadMore();   // fewer than 20 shown: no request, load more switched off
        listener.onRefresh();    // pull to refresh replaces list and cache
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(2, cache().getNewsList().size());
        // Row 0 equals the first cached item, so the list and the cache keep the same order.
        assertEquals(cache().getNewsList().get(0).getTitle(), row(0));

        cache().saveNewsList(new ArrayList<News>());   // an empty page keeps what is cached
        assertEquals(2, cache().getNewsList().size());
    }
}
