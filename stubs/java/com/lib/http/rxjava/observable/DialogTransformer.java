// Stand-in for com.lib.http (not served by Maven Central): a progress dialog while a request runs.
package com.lib.http.rxjava.observable;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.ObservableTransformer;

public class DialogTransformer<T> {
    private final Activity activity;

    public DialogTransformer(Activity activity) {
        this.activity = activity;
    }

    /** Shows the dialog on subscribe; dismisses it when the stream ends or is disposed. Back cancels the request. */
    public ObservableTransformer<T, T> transformer() {
        return upstream -> {
            final ProgressDialog[] dialog = new ProgressDialog[1];
            return upstream
                    .doOnSubscribe(disposable -> onMain(() -> {
                        if (activity == null || activity.isFinishing() || disposable.isDisposed()) return;
                        dialog[0] = new ProgressDialog(activity);
                        dialog[0].setMessage("加载中...");
                        dialog[0].setCanceledOnTouchOutside(false);
                        dialog[0].setOnCancelListener(d -> disposable.dispose());
                        dialog[0].show();
                    }))
                    .doFinally(() -> onMain(() -> {
                        if (dialog[0] != null && dialog[0].isShowing() && !activity.isDestroyed()) dialog[0].dismiss();
                        dialog[0] = null;
                    }));
        };
    }

    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else new Handler(Looper.getMainLooper()).post(action);
    }
}
