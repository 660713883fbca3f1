// Stand-in for OkServer (not served by Maven Central): one multipart upload through OkGo's shared
// OkHttpClient, with status, progress and listener callbacks on the main thread.
package com.lzy.okserver.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkUpload;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadTask<T> {

    private static final int START = 0, PROGRESS = 1, ERROR = 2, FINISH = 3, REMOVE = 4;
    /** onProgress while loading comes at most this often (ms). */
    private static final long PROGRESS_INTERVAL = 300;

    public Progress progress = new Progress();
    /** Keyed by the listener's tag; used on the main thread. */
    public Map<Object, UploadListener<T>> listeners = new LinkedHashMap<>();
    /** The current run; null when none is queued or loading. */
    private Job job;

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        progress.tag = tag;
        progress.request = request;
    }

    public UploadTask<T> extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /**
     * This stub only puts the task in OkUpload's in-memory map, unlike OkServer, which also writes
     * the progress to its database, so saved tasks here do not outlive the process.
     */
    public UploadTask<T> save() {
        OkUpload.getInstance().getTaskMap().put(progress.tag, this);
        return this;
    }

    public void register(UploadListener<T> listener) {
        if (listener != null) listeners.put(listener.tag, listener);
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    public synchronized boolean isRunning() {
        return job != null;
    }

    public synchronized void start() {
        if (job != null) return;
        job = new Job();
        progress.status = Progress.WAITING;
        progress.exception = null;
        post(START, null);
        OkUpload.getInstance().getThreadPool().execute(job);
    }

    public synchronized void restart() {
        stop();
        progress.status = Progress.NONE;
        progress.fraction = 0;
        progress.currentSize = 0;
        start();
    }

    public synchronized void pause() {
        if (stop()) post(PROGRESS, null);
    }

    public void remove() {
        pause();
        OkUpload.getInstance().getTaskMap().remove(progress.tag, this);
        post(REMOVE, null);
    }

    private boolean stop() {
        if (job == null) return false;
        OkUpload.getInstance().getThreadPool().remove(job);
        if (job.call != null) job.call.cancel();
        job = null;
        progress.status = Progress.PAUSE;
        return true;
    }

    private void post(final int what, final T t) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> l : new ArrayList<>(listeners.values())) {
                    if (what == START) l.onStart(progress);
                    else if (what == PROGRESS) l.onProgress(progress);
                    else if (what == ERROR) l.onError(progress);
                    else if (what == FINISH) l.onFinish(t, progress);
                    else l.onRemove(progress);
                }
            }
        });
    }

    private class Job implements Runnable {

        Call call;
        long lastPost;

        @Override
        public void run() {
            Request<T, ?> request = progress.request;
            try {
                synchronized (UploadTask.this) {
                    if (job != this) return;
                    progress.status = Progress.LOADING;
                    call = OkGo.getInstance().getOkHttpClient().newCall(new okhttp3.Request.Builder()
                            .url(request.getUrl()).post(new CountingBody(request.generateRequestBody())).build());
                }
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + request.getUrl());
                    }
                    T t = request.getConverter() == null ? null : request.getConverter().convertResponse(response);
                    end(Progress.FINISH, t, null);
                }
            } catch (Exception e) {
                end(Progress.ERROR, null, e);
            }
        }

        private void end(int status, T t, Exception e) {
            synchronized (UploadTask.this) {
                if (job != this) return; // paused, removed or restarted meanwhile
                job = null;
                progress.status = status;
                progress.exception = e;
                if (status == Progress.FINISH) progress.fraction = 1;
                post(status == Progress.FINISH ? FINISH : ERROR, t);
            }
        }

        void written(long bytes) {
            progress.currentSize += bytes;
            if (progress.totalSize > 0) progress.fraction = (float) progress.currentSize / progress.totalSize;
            long now = SystemClock.uptimeMillis();
            synchronized (UploadTask.this) {
                if (job != this || now - lastPost < PROGRESS_INTERVAL && progress.currentSize < progress.totalSize) return;
                lastPost = now;
                post(PROGRESS, null);
            }
        }

        private class CountingBody extends RequestBody {

            final RequestBody body;

            CountingBody(RequestBody body) {
                this.body = body;
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                progress.totalSize = contentLength();
                progress.currentSize = 0;
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written(byteCount);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        }
    }
}
