/*
 * A base fragment for form-table screens that lets the user attach a picked image, a picked video
 * or a freshly recorded video, and passes the result to abstract hooks that subclasses implement.
 * onAttach requires the host activity to implement OnFragmentButtonClickListener. onCreate
 * restores any pending recording path and caches the activity, the OkUpload instance and the user
 * info for subclasses. showChooseFileDialog starts one of three activities under its own request
 * code, and onActivityResult routes the answer to chooseImages or chooseVideo. onDestroy pauses
 * uploads before asking the subclass to drop its upload listeners.
 */
package com.evvilor.eli.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.evvilor.eli.javabean.UserInfo;
import com.evvilor.eli.util.UriUtils;
import com.evvilor.eli.util.UserInfoConfig;
import com.devin.util.FileUtils;
import com.lzy.okserver.OkUpload;
import com.trello.rxlifecycle2.components.support.RxFragment;

import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.pick.PicturePicker;

import java.io.File;
import java.util.List;

public abstract class BaseTableFragment extends RxFragment {
    /**
     * Each of the three request codes is distinct, and onActivityResult relies on that to tell the
     * picker, the video chooser and the recorder apart.
     */
    private static final int PICK_IMG_REQUEST = 1;
    private static final int PICK_VIDEO_REQUEST = 2;
    private static final int RECORD_VIDEO_REQUEST = 3;

    protected Activity activity;
    protected OkUpload okUpload;
    protected UserInfo userInfo;

    /**
     * Set just before the recorder is launched and read back when the result arrives, because the
     * recorder writes to this path and does not return it in the result intent; kept in the saved
     * instance state, as the fragment may be recreated while the recorder is in front.
     */
    private String record_video_path;

    /**
     * Holds the host activity from onAttach until onDetach sets it back to null, so subclasses
     * must not call it outside that window.
     */
    protected OnFragmentButtonClickListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once with a RuntimeException
        // rather than later with a null listener.
        if (context instanceof OnFragmentButtonClickListener) {
            mListener = (OnFragmentButtonClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentButtonClickListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation there is no bundle, so the path stays null until a recording is
        // started.
        if (savedInstanceState != null) {
            record_video_path = savedInstanceState.getString("record_video_path");
        }
        activity = getActivity();
        okUpload = OkUpload.getInstance();
        // The core pool size is set on the instance returned by getInstance, so every fragment
        // that reaches onCreate sets it to 3 again.
        okUpload.getThreadPool().setCorePoolSize(3);
        userInfo = UserInfoConfig.getUserInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("record_video_path", record_video_path);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uploads are paused before the subclass unregisters its listeners, so a task finishing in
        // between still has listeners to report to.
        okUpload.pauseAll();
        unRegisterAllUploadListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    protected void showChooseFileDialog(Activity activity) {
        // The array order must match the which checks below: index 0 opens the picture picker, 1
        // the video chooser and 2 the recorder, so reordering these labels changes which action
        // each one starts.
        String[] arr = new String[]{"图片", "选择视频", "录制视频"};
        new AlertDialog.Builder(activity)
                .setItems(arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            PicturePicker.getInstance().startPickPicture(BaseTableFragment.this, PICK_IMG_REQUEST);
                        } else if (which == 1) {
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, PICK_VIDEO_REQUEST);
                        } else if (which == 2) {
                            // The name is the current time in milliseconds plus ".mp4" inside the
                            // external cache directory, giving a path such as <cache
                            // dir>/<millis>.mp4 that a later recording will not reuse.
                            record_video_path = FileUtils.getExternalCacheDir() + File.separator + System
                                    .currentTimeMillis() + ".mp4";
                            File file = new File(record_video_path);
                            // A file Uri is passed as EXTRA_OUTPUT so that the recorder writes its
                            // video to the path stored above.
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, RECORD_VIDEO_REQUEST);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and so are picks with no intent. The recorder
        // may answer with none, since it wrote to the given path.
        if (data != null && requestCode == PICK_IMG_REQUEST && resultCode == Activity.RESULT_OK) {
            // The cast relies on the picture picker storing a List<PictureItem> under this key. If
            // the key is absent, chooseImages receives null.
            List<PictureItem> tempList = (List<PictureItem>) data.getSerializableExtra("extra_result_pick_pictures");
            chooseImages(tempList);
        } else if (data != null && requestCode == PICK_VIDEO_REQUEST && resultCode == Activity.RESULT_OK) {
            // UriUtils turns the content Uri into a file path, and chooseVideo receives whatever
            // it returns.
            String filePath = UriUtils.getFilePathByUri(getContext(), data.getData());
            chooseVideo(filePath);
        } else if (requestCode == RECORD_VIDEO_REQUEST && resultCode == Activity.RESULT_OK) {
            // The path comes from the field, which may have been restored in onCreate after
            // recreation, rather than from data.
            chooseVideo(record_video_path);
        }
    }

    /**
     * Receives a file path from either the video chooser or the recorder, and only after a
     * RESULT_OK answer.
     */
    protected abstract void chooseVideo(String filePath);

    /**
     * Receives the picture picker's result list as read from the intent, which is null when the
     * extra is missing.
     */
    protected abstract void chooseImages(List<PictureItem> tempList);

    /**
     * Called from onDestroy right after okUpload.pauseAll().
     */
    public abstract void unRegisterAllUploadListener();

    public abstract boolean checkData();

    public abstract void updateProjectId(String projectId);

    /**
     * The host activity must implement this; onAttach throws otherwise.
     */
    public interface OnFragmentButtonClickListener {
        void onSaveButtonClick();

        void onSubmitButtonClick();
    }
}
