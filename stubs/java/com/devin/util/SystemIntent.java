// Stand-in for com.devin.util (not served by Maven Central): starts system apps.
package com.devin.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class SystemIntent {
    public static void startBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Utils.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未找到可以打开链接的应用");
        }
    }
}
