/*
 * Wraps a reply string as a JSONObject and reads fields from it; getCode and getMessage read
 * errcode and errmsg, and isSuccess is true only for errcode 0. A parse error in the constructor
 * is printed and leaves jsonObject null; after that getString, getInt and getCode throw
 * NullPointerException through getJsonObject, while getArray and getObject catch the failure and
 * return null.
 */
package com.zalveno.fast.gofast.http.response;

import com.zalveno.fast.gofast.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

    private JSONObject jsonObject;
    private String rawJson;

    public ResponseParser(String json) {
        // The raw text is kept even if parsing fails.
        this.rawJson = json;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON of List
     *
     * @param typeToken Gson TypeToken 必须<T>，例如
     *                  TypeToken&lt;List&lt;UserModel&gt;&gt;(){}
     */
    public <T> T getArray(String key, TypeToken<T> typeToken) {
        T t = null;
        try {
            // Throws if the key is missing or is not an array; the catch below turns that into a
            // null result.
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            if (jsonArray != null) {
                t = GsonUtil.fromJson(jsonArray.toString(), typeToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }


    /**
     * JSON of Object
     */
    public <T> T getObject(String key, Class<T> clazz) {
        T t = null;
        try {
            JSONObject jsonObject_ = jsonObject.getJSONObject(key);
            if (jsonObject_ != null) {
                t = GsonUtil.fromJson(jsonObject_.toString(), clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 获取json字符串
     */
    public String getRawJson() {
        return rawJson;
    }

    /**
     * 返回 String
     */
    public String getString(String key) {
        return getJsonObject().optString(key);
    }

    /**
     * 返回 int
     */
    public int getInt(String key) {
        // A missing key, or one that cannot be read as an int, gives -1; for example
        // {"errmsg":"x"} makes getCode -1 and isSuccess false.
        return getJsonObject().optInt(key, -1);
    }

    public String getMessage() {
        return getString("errmsg");
    }

    /**
     * errcode
     */
    public int getCode() {
        return getInt("errcode");
    }

    public boolean isSuccess() {
        return getCode() == 0;
    }

    public JSONObject getJsonObject() {
        if (jsonObject == null) {
            throw new NullPointerException("jsonObject is null");
        }
        return jsonObject;
    }

}
