/* Stand-in for the AMap search SDK (com.amap.api.services.poisearch): finds places whose title contains the keyword
 * in a small in-memory list and answers on the main thread with code 1000 (success, as the route search). */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {
    private static final List<PoiItem> PLACES = Arrays.asList(
            new PoiItem("p1", new LatLonPoint(32.0887, 118.7976), "南京站", "玄武区龙蟠路"),
            new PoiItem("p2", new LatLonPoint(32.0419, 118.7842), "新街口", "秦淮区中山路"));
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem item : PLACES) {
            if (item.getTitle().contains(query.getQueryString())) {
                found.add(item);
            }
        }
        int from = Math.min(query.getPageNum() * query.getPageSize(), found.size());
        int to = Math.min(from + query.getPageSize(), found.size());
        final ArrayList<PoiItem> page = new ArrayList<>(found.subList(from, to));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, page), 1000);
                }
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Nothing in this stub ever calls this, because it has no search by place id; the AMap
         * PoiSearch answers searchPOIIdAsyn through it.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private int pageNum;
        private int pageSize = 20;

        /** The category and city are not used by this stand-in's search. */
        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
        }

        public String getQueryString() {
            return queryString;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }
    }
}
