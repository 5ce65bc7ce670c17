/*
 * Keeps an app-wide registry of live activities, each stored as a one-entry map from a tag to the
 * activity, and initializes xUtils when the application starts. Activities add themselves with
 * addActivity and leave with removeActivity. The other methods match tags against a class name to
 * test for activities, finish them, or keep them. A tag matches when it occurs anywhere in the
 * fully qualified class name. The constructor publishes the application object, so getContext
 * returns non-null only once the application has been constructed.
 */
package com.zalveno.fast.gofast.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 *@描述：基类Application
 */
public abstract class BaseApplication extends Application {

    /**
     * Ordered oldest first; several entries may share one tag when more than one instance of an
     * activity class is registered.
     */
    public static List<Map<String, Activity>> activityStack;
    private static boolean firstLaunch;
    public static Context instance;

    static {
        BaseApplication.activityStack = new LinkedList<>();
        BaseApplication.firstLaunch = true;
    }
    
    public BaseApplication() {       
    	BaseApplication.instance = this;
    }

    public static Context getContext() {
        return BaseApplication.instance;
    }
    
    public static void removeActivity(String tag) {
        for (int i = 0; i < BaseApplication.activityStack.size(); ++i) {
            Map<String, Activity> map = BaseApplication.activityStack.get(i);
            if (map.containsKey(tag)) {
                // Decrementing i re-reads the slot the next entry shifted into, so back-to-back
                // matches are all removed and every entry with this tag goes, not just the first.
                BaseApplication.activityStack.remove(i--);
            }
        }
    }
    
    public static void addActivity(String tag, Activity a) {
        Map<String, Activity> map = new HashMap<String, Activity>();
        map.put(tag, a);
        BaseApplication.activityStack.add(map);
    }
    
    public static boolean hasActivity(final Class<?> cls) {
        try {
            nextMap:
            for (int i = 0; i < BaseApplication.activityStack.size(); ++i) {
                final Map<String, Activity> map = BaseApplication.activityStack.get(i);
                final Iterator<String> iterator = map.keySet().iterator();
                String key;
                do {
                    if (!iterator.hasNext()) {
                        continue nextMap;
                    }
                    key = iterator.next();
                }
                while (map.get(key) == null || cls.getName().indexOf(key) == -1);
                return true;
            }
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public static void finishActivitiesExcept(final Class<?> cls) {
        try {
            // Walks newest to oldest; finish() does not remove the entry here, it leaves when the
            // activity's own teardown calls removeActivity.
            for (int i = BaseApplication.activityStack.size() - 1; i >= 0; --i) {
                final Map<String, Activity> map = BaseApplication.activityStack.get(i);
                for (final String next : map.keySet()) {
                    final Activity activity = map.get(next);
                    if (activity != null && cls.getName().indexOf(next) == -1) {
                        activity.finish();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void closeActivity(final Class<?> cls) {
        try {
            for (int i = BaseApplication.activityStack.size() - 1; i >= 0; --i) {
                final Map<String, Activity> map = BaseApplication.activityStack.get(i);
                for (final String next : map.keySet()) {
                    final Activity activity = map.get(next);
                    if (activity != null && cls.getName().indexOf(next) != -1) {
                        activity.finish();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化 xUtils
        x.Ext.init(this);
    }
}
