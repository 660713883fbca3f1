// Stand-in for com.lib.http (not served by Maven Central): an Observer that hands every failure to onFailed
// as an HttpRespException with a readable message.
package com.lib.http.rxjava.observer;

import com.devin.util.ToastUtils;
import com.google.gson.JsonParseException;
import com.lib.http.result.HttpRespException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

public abstract class CommonObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    /** By default shows the message as a toast. */
    public void onFailed(HttpRespException e) {
        ToastUtils.show(e.getMessage());
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailed(toHttpRespException(e));
    }

    @Override
    public void onComplete() {
    }

    static HttpRespException toHttpRespException(Throwable e) {
        if (e instanceof HttpRespException) return (HttpRespException) e;
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            return new HttpRespException(code, "服务器异常(" + code + ")", e);
        }
        if (e instanceof SocketTimeoutException)
            return new HttpRespException(HttpRespException.NETWORK_ERROR, "网络连接超时", e);
        if (e instanceof UnknownHostException || e instanceof ConnectException)
            return new HttpRespException(HttpRespException.NETWORK_ERROR, "网络连接失败，请检查网络", e);
        if (e instanceof IOException)
            return new HttpRespException(HttpRespException.NETWORK_ERROR, "网络异常，请稍后再试", e);
        if (e instanceof JsonParseException || e instanceof JSONException)
            return new HttpRespException(HttpRespException.PARSE_ERROR, "数据解析错误", e);
        return new HttpRespException(HttpRespException.UNKNOWN_ERROR, "未知错误：" + e, e);
    }
}
