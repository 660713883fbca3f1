// Stand-in for OkGo (not served by Maven Central): turns an HTTP response into the request's result.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    T convertResponse(Response response) throws Exception;
}
