// Stand-in for com.devin.util (not served by Maven Central): loads a local image file or an http(s) URL into an ImageView.
package com.devin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {
    private static OkHttpClient client;
    // last path asked for each view (views get recycled in lists); touched on the main thread only
    private static final Map<ImageView, String> wanted = new WeakHashMap<>();

    public static void setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Call on the main thread. Null/empty paths and failures leave the view as it is. */
    public static void load(final String pathOrUrl, final ImageView view) {
        if (TextUtils.isEmpty(pathOrUrl) || view == null) return;
        wanted.put(view, pathOrUrl);
        if (!pathOrUrl.startsWith("http://") && !pathOrUrl.startsWith("https://")) {
            Bitmap bitmap = BitmapFactory.decodeFile(pathOrUrl);
            if (bitmap != null) view.setImageBitmap(bitmap);
            return;
        }
        if (client == null) client = new OkHttpClient();
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(pathOrUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) return;
                    byte[] bytes = r.body().bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) return;
                    main.post(() -> {
                        if (pathOrUrl.equals(wanted.get(view))) view.setImageBitmap(bitmap);
                    });
                }
            }
        });
    }
}
