/*
 * Loads the two bundled table definitions from asset text files. Each method reads its file
 * through AssetsHelper, takes the top-level "data" field as JSON text and has GsonUtils turn it
 * into a typed list. On a JSONException, the empty list created up front is returned instead.
 */
package com.evvilor.eli.util;

import android.content.Context;

import com.evvilor.eli.javabean.AnalyzeTableLocalData;
import com.evvilor.eli.javabean.CheckTableLocalData;
import com.devin.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataManager {
    public static List<AnalyzeTableLocalData> getAnalyzeTableData(Context context) {
        List<AnalyzeTableLocalData> datas = new ArrayList<>();
        String analyzeTableRawJson = AssetsHelper.readStrFromAssets(context, "analyze_table_raw_json.txt");
        try {
            // optString returns the nested array as its JSON text for GsonUtils to parse. The
            // anonymous TypeToken keeps the element type available to Gson at runtime.
            String data = new JSONObject(analyzeTableRawJson).optString("data");
            datas = GsonUtils.getList(data, new TypeToken<List<AnalyzeTableLocalData>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Same steps as getAnalyzeTableData, but reads check_table_raw_json.txt into
     * CheckTableLocalData.
     */
    public static List<CheckTableLocalData> getCheckTableData(Context context) {
        List<CheckTableLocalData> datas = new ArrayList<>();
        String checkTableRawJson = AssetsHelper.readStrFromAssets(context, "check_table_raw_json.txt");
        try {
            String data = new JSONObject(checkTableRawJson).optString("data");
            datas = GsonUtils.getList(data, new TypeToken<List<CheckTableLocalData>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }
}
