/*
 * Lazily builds one OkHttpClient and the Retrofit ApiService on top of it, both kept in static
 * fields for the whole process. Every request passes an interceptor that, when the eli.server
 * property is set, rewrites the scheme, host and port to that server while keeping the path and
 * query. The cookie jar stores session cookies from responses and sends them back. getApiService
 * builds on getOkHttpClient, so Retrofit calls, OkGo and the image loader (set up in App) share
 * one cookie store.
 */
package com.evvilor.eli.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求入口：一个 OkHttpClient（保存登录会话的 Cookie）和其上的 ApiService。
 * 设置了系统属性 eli.server（如 http://127.0.0.1:8080）时，所有请求只保留路径和参数，发往该服务器。
 */
public class ServiceManager {

    private static OkHttpClient okHttpClient;
    private static ApiService apiService;

    /**
     * synchronized so two first callers cannot build two clients with separate cookie stores.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .cookieJar(new SessionCookieJar())
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String server = System.getProperty("eli.server");
                            if (!TextUtils.isEmpty(server)) {
                                HttpUrl base = HttpUrl.get(server);
                                HttpUrl url = request.url().newBuilder()
                                        .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return okHttpClient;
    }

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(ApiService.BASE_URL)
                    .client(getOkHttpClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * 内存中的 Cookie，登录后的会话靠它随后续请求发送
     */
    private static class SessionCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            // A new cookie replaces any stored one with the same name and domain, so the session
            // cookie from a later login overrides the older one; the path is not compared.
            for (Cookie cookie : list) {
                Iterator<Cookie> iterator = cookies.iterator();
                while (iterator.hasNext()) {
                    Cookie old = iterator.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())) {
                        iterator.remove();
                    }
                }
                cookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : cookies) {
                // Expired cookies stay in the list but are no longer sent; matches checks the
                // domain, path and secure flag against the request URL.
                if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
