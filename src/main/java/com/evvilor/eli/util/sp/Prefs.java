/*
 * Stores objects as Gson JSON strings under a key and reads them back into a given class.
 */
package com.evvilor.eli.util.sp;

import android.text.TextUtils;

import com.devin.util.GsonUtils;
import com.devin.util.SharedPreUtils;

/**
 * 以 JSON 形式在 SharedPreferences 中存取对象
 */
public class Prefs {

    public static void putObject(String key, Object obj) {
        SharedPreUtils.putParam(key, GsonUtils.getJsonByObj(obj));
    }

    /**
     * 没有存过时返回 null
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        // A missing key reads as the "" default, which returns null without parsing.
        String json = (String) SharedPreUtils.getParam(key, "");
        return TextUtils.isEmpty(json) ? null : GsonUtils.getObject(json, clazz);
    }
}
