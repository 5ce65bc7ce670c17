/*
 * Reads and writes single values in the private preferences file named share_data, choosing the
 * typed SharedPreferences call from the runtime type of the value or default passed in. Every
 * write goes through ApplyCompat, which uses the asynchronous apply() when Editor has it and falls
 * back to the blocking commit().
 */
package com.zalveno.fast.gofast.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Preferences 工具类
 */
public class PrefsUtil {

	/**
	 * 功能描述：删除指定的项
	 *
	 * @param key 项目名
	 */
	public static void remove(Context mContext, String key) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("share_data", Activity.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.remove(key);
		ApplyCompat.apply(editor);
	}

	/**
	 * 功能描述：通过一个key 存储一个value
	 *
	 * @param key   key值
	 * @param value value
	 */
	public static void put(Context mContext, String key, Object value) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("share_data", Activity.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Any value outside the five supported types is stored as its toString text, and null as a
		// single space, so both read back as Strings.
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (int) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (long) value);
		} else if (value == null) {
			editor.putString(key, " ");
		} else {
			editor.putString(key, value.toString());
		}
		ApplyCompat.apply(editor);
	}

	/**
	 * 功能描述：通过key取得对应的value
	 *
	 * @param key          key
	 * @param defaultValue 默认值
	 * @return value可以是任意的
	 */
	public static Object get(Context mContext, String key, Object defaultValue) {
		SharedPreferences sp = mContext.getSharedPreferences("share_data", Activity.MODE_PRIVATE);
		// The default's type picks the getter: reading a key stored as an int with a String
		// default throws ClassCastException from SharedPreferences. A null or unsupported default
		// returns null without reading.
		if (defaultValue instanceof String) {
			return sp.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (int) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (long) defaultValue);
		}
		return null;
	}

	/**
	 *@用途：内部使用类
	 */
	private static class ApplyCompat {
		/**
		 * Looked up once when the class loads; stays null when Editor has no apply method.
		 */
		private static final Method applyMethod = findApplyMethod();

		private ApplyCompat() {
		}

		private static Method findApplyMethod() {
			Method method = null;
			try {
				method = Editor.class.getMethod("apply");
			} catch (NoSuchMethodException e) {
				//ignore
			}
			return method;
		}

		public static void apply(Editor editor) {
			boolean applySucceeded = false;

			if (applyMethod != null) {
				try {
					applyMethod.invoke(editor);
					applySucceeded = true;
				} catch (IllegalArgumentException e) {
					//ignore
				} catch (IllegalAccessException e) {
					//ignore
				} catch (InvocationTargetException e) {
					//ignore
				}
			}

			// Covers both a missing apply method and a failed reflective call, so the change is
			// still written.
			if (!applySucceeded) {
				editor.commit();
			}
		}
	}
}
