// Stand-in for com.lib.http (not served by Maven Central): unwraps HttpRespResult, with SchedulerTransformer's threads.
package com.lib.http.rxjava.observable;

import android.text.TextUtils;

import com.lib.http.result.HttpRespException;
import com.lib.http.result.HttpRespResult;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResultTransformer {
    /** _STATUS 1 emits data; any other status, or no data, fails with an HttpRespException. */
    public static <T> ObservableTransformer<HttpRespResult<T>, T> transformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .map(result -> {
                    if (result != null && result._STATUS == 1 && result.data != null) return result.data;
                    if (result == null) throw new HttpRespException(HttpRespException.PARSE_ERROR, "服务器返回为空");
                    String message = TextUtils.isEmpty(result._MESSAGE)
                            ? (result._STATUS == 1 ? "暂无数据" : "服务器异常") : result._MESSAGE;
                    throw new HttpRespException(result._STATUS, message);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
