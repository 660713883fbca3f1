/*
 * Runs once per process before any screen opens: sets up the utility library, the DBFlow database
 * and OkGo, then gives OkGo and the image loader the client ServiceManager builds.
 */
package com.evvilor.eli;

import android.app.Application;

import com.evvilor.eli.http.ServiceManager;
import com.devin.util.ImageLoader;
import com.devin.util.Utils;
import com.lzy.okgo.OkGo;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * 应用入口：初始化工具库、数据库和上传库；上传和图片与接口共用同一个 OkHttpClient
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        FlowManager.init(this);
        OkGo.getInstance().init(this).setOkHttpClient(ServiceManager.getOkHttpClient());
        ImageLoader.setOkHttpClient(ServiceManager.getOkHttpClient());
    }
}
