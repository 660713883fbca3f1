// Stand-in for OkServer (not served by Maven Central): keeps upload tasks by tag and runs them on a small thread pool.
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.upload.UploadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkUpload {

    private static final OkUpload INSTANCE = new OkUpload();

    private final Map<String, UploadTask<?>> taskMap = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor threadPool;

    private OkUpload() {
        threadPool = new ThreadPoolExecutor(3, 5, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "OkUpload");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        threadPool.allowCoreThreadTimeOut(true);
    }

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    /** The saved task with this tag, or a new (not yet saved) one for the request. */
    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        UploadTask<T> task = (UploadTask<T>) INSTANCE.taskMap.get(tag);
        return task != null ? task : new UploadTask<>(tag, request);
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public Map<String, UploadTask<?>> getTaskMap() {
        return taskMap;
    }

    public boolean hasTask(String tag) {
        return taskMap.containsKey(tag);
    }

    public UploadTask<?> getTask(String tag) {
        return taskMap.get(tag);
    }

    public void pauseAll() {
        for (UploadTask<?> task : taskMap.values()) {
            task.pause();
        }
    }

    /** No saved task is WAITING or LOADING; their last callbacks are already posted to the main looper. */
    public boolean isIdle() {
        for (UploadTask<?> task : taskMap.values()) {
            if (task.isRunning()) return false;
        }
        return true;
    }
}
