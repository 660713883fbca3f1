// Stand-in for OkGo (not served by Maven Central): state of one upload.
package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

public class Progress {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public Request request;
    public int status = NONE;
    /** Share of the body written, 0..1. */
    public float fraction;
    public long currentSize;
    public long totalSize = -1;
    public Throwable exception;
    public Serializable extra1;
}
