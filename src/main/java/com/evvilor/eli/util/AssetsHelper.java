/*
 * Reads a whole asset file into a String, returning null when opening or reading fails.
 */
package com.evvilor.eli.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetsHelper {
    public static String readStrFromAssets(Context context, String fileName) {
        InputStream is = null;
        String msg = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available(), and the bytes are decoded with the platform
            // default charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            msg = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
}
