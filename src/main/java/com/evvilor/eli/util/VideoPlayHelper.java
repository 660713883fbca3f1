package com.evvilor.eli.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 交给系统的播放器播放视频
 */
public class VideoPlayHelper {

    public static void playLocalVideo(Activity activity, String path) {
        play(activity, Uri.fromFile(new File(path)));
    }

    public static void playRemoteVideo(Activity activity, String url) {
        play(activity, Uri.parse(url));
    }

    private static void play(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // If no app accepts the intent, startActivity throws ActivityNotFoundException, and that
        // exception reaches the caller.
        activity.startActivity(intent);
    }
}
