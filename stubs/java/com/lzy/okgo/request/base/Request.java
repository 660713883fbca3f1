// Stand-in for OkGo (not served by Maven Central): url, form parts and converter of a request.
package com.lzy.okgo.request.base;

import com.lzy.okgo.convert.Converter;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private Converter<T> converter;

    public Request(String url) {
        this.url = url;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    /** multipart/form-data with the params in order. */
    public RequestBody generateRequestBody() {
        // This stub always builds multipart, even with no files, unlike OkGo, which sends a
        // urlencoded form then unless multipart was asked for.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
            } else {
                builder.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build();
    }
}
