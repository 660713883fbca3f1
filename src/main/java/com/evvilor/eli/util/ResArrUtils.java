/*
 * Gives access to the string-array resources named for spinner rows in the analyze and check
 * tables. Each named getter passes one fixed array resource ID to getArr, which reads that array
 * from the context's resources. Callers get the array as defined in the resources, with no
 * filtering.
 */
package com.evvilor.eli.util;

import android.content.Context;
import android.support.annotation.ArrayRes;

import com.evvilor.eli.R;

public class ResArrUtils {

    /**
     * 获取数组
     */
    public static String[] getArr(Context context, @ArrayRes int arrId) {
        return context.getResources().getStringArray(arrId);
    }

    /**
     * R.array.spinner_analyze_row_panduan
     */
    public static String[] getAnalyzePanDuanArr(Context context) {
        // Analyze-table counterpart of getCheckPanDuanArr; the two read separate resources, so
        // their entries can differ.
        return getArr(context, R.array.spinner_analyze_row_panduan);
    }

    /**
     * 检测 - 是否
     * R.array.spinner_check_row_panduan
     */
    public static String[] getCheckPanDuanArr(Context context) {
        return getArr(context, R.array.spinner_check_row_panduan);
    }

    /**
     * 现状
     * R.array.spinner_analyze_row_xianzhuang
     */
    public static String[] getXianZhuangArr(Context context) {
        return getArr(context, R.array.spinner_analyze_row_xianzhuang);
    }

    /**
     * 隐患
     * R.array.spinner_analyze_row_yinhuan
     */
    public static String[] getYinHuanArr(Context context) {
        return getArr(context, R.array.spinner_analyze_row_yinhuan);
    }

    /**
     * 期限
     * R.array.spinner_analyze_row_qixian
     */
    public static String[] getQiXianArr(Context context) {
        return getArr(context, R.array.spinner_analyze_row_qixian);
    }
}
