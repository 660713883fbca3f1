// Stand-in for com.devin.util (not served by Maven Central): facts about this app.
package com.devin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AppInfo {
    public static Drawable getAppIcon() {
        Context context = Utils.getContext();
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }
}
