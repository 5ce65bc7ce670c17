/*
 * Persists two lists of News as JSON strings in the private "APP_CACHE" SharedPreferences file,
 * one under "news_list" and one under "Notify_list". getInstance has to run first, because it
 * creates the instance and opens the preferences. The Context, the instance and the prefs are all
 * static, so every caller shares them. Reads return a fresh empty list when nothing is stored, and
 * saves ignore null or empty input.
 */
package com.soltebex.njglyyBoneSurgery_patient.news.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalveno.fast.gofast.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.news.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsCache {
    private static Context context;

    private static NewsCache instance;
    private static SharedPreferences prefs;

    public static NewsCache getInstance(Context context) {
        // Only the first Context passed is kept, and later calls reuse it to open the preferences.
        if (NewsCache.context == null) {
            NewsCache.context = context;
        }
        if (instance == null) {
            instance = new NewsCache();
        }
        if (prefs == null) {
            prefs = NewsCache.context.getSharedPreferences("APP_CACHE", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public List<News> getNewsList() {
        String cache = prefs.getString("news_list", "");
        List<News> newsList;
        // The default passed to getString sends a missing key here, so a first run gets a new
        // empty list instead of a parse.
        if (TextUtils.isEmpty(cache)) {
            newsList = new ArrayList<>();
        } else {
            newsList = GsonUtil.fromJson(cache, new TypeToken<List<News>>() {
            });
        }
        return newsList;
    }

    public void saveNewsList(List<News> newsList) {
        // An empty list is never written, so saving zero items leaves the previously cached list
        // in place.
        if (newsList == null || newsList.size() == 0) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("news_list", GsonUtil.toJson(newsList));
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }

    public List<News> getNotifyList() {
        String cache = prefs.getString("Notify_list", "");
        List<News> newsList;
        if (TextUtils.isEmpty(cache)) {
            newsList = new ArrayList<>();
        } else {
            newsList = GsonUtil.fromJson(cache, new TypeToken<List<News>>() {
            });
        }
        return newsList;
    }

    public void saveNotifyList(List<News> newsList) {
        // Same rule as saveNewsList: an empty list keeps the stored notify list.
        if (newsList == null || newsList.size() == 0) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Notify_list", GsonUtil.toJson(newsList));
        editor.commit();
    }
}
