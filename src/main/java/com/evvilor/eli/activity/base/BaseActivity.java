/*
 * Base for screens: RxLifecycle binding from the parent, plus a press-back-twice helper that keeps
 * the last press time per activity instance.
 */
package com.evvilor.eli.activity.base;

import android.os.SystemClock;

import com.devin.util.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseActivity extends RxAppCompatActivity {

    private long lastBackTime;

    /**
     * 双击退出：2 秒内第二次按返回键才关闭页面
     */
    protected void doubleClickExit() {
        long now = SystemClock.uptimeMillis();
        // Zero means no earlier press. Example: presses at 1000 and 2500 ms close the screen; at
        // 1000 and 3200 ms the second press only resets the timer.
        if (lastBackTime != 0 && now - lastBackTime < 2000) {
            finish();
        } else {
            lastBackTime = now;
            ToastUtils.show("再按一次退出");
        }
    }
}
