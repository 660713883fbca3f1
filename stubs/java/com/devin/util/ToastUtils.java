// Stand-in for com.devin.util (not served by Maven Central): short toasts, always shown on the main thread.
package com.devin.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    public static void show(int stringResId) {
        show(Utils.getContext().getString(stringResId));
    }

    public static void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(message));
        }
    }
}
