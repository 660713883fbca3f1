// Stand-in for com.devin.util (not served by Maven Central): app file locations.
package com.devin.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** The external cache dir, or the internal one when there is no external storage. */
    public static String getExternalCacheDir() {
        Context context = Utils.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        return dir.getAbsolutePath();
    }
}
