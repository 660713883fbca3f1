/*
 * Shows one row per attached file and drives the upload of each file whose url is still empty. The
 * constructor pairs every such file with an OkUpload task, reusing the task OkUpload already holds
 * under the file's tag or creating a new one, and keeps the pairs in uploadTaskMap. Binding a row
 * registers a ListUploadListener so task callbacks repaint that row through refreshProgress.
 * onViewRecycled, the delete button and unRegisterListener all detach listeners by the same
 * createTag key. Rows that already have a url get no task and are drawn as finished.
 */
package com.evvilor.eli.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvilor.eli.activity.PreviewImgActivity;
import com.evvilor.eli.adapter.holder.ItemUploadInfoHolder;
import com.evvilor.eli.javabean.UploadFileInfo;
import com.evvilor.eli.upload.UploadTaskHelper;
import com.evvilor.eli.util.VideoPlayHelper;
import com.devin.util.AppInfo;
import com.devin.util.BasicConvert;
import com.devin.util.ImageLoader;
import com.devin.util.SystemIntent;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;

import java.util.List;
import java.util.Map;

public class UploadFileAdapter extends RecyclerView.Adapter<ItemUploadInfoHolder> {

    private Activity activity;
    private List<UploadFileInfo> infoList;
    /**
     * Has an entry only for files whose url was empty when the adapter was built; files with a url
     * have none, so a lookup for them returns null.
     */
    private Map<UploadFileInfo, UploadTask<?>> uploadTaskMap;
    /**
     * Optional; when it is null, deleting a row only updates the list and the task.
     */
    private OnUploadRemoveListener uploadRemoveListener;

    /**
     * The list is kept by reference, so removing a row here also removes it from the caller's
     * list.
     */
    public UploadFileAdapter(Activity activity, List<UploadFileInfo> infoList) {
        this.activity = activity;
        this.infoList = infoList;

        uploadTaskMap = new ArrayMap<>();
        for (UploadFileInfo uploadFileInfo : infoList) {
            //只有尚未上传到网络的文件才需要上传任务
            if (TextUtils.isEmpty(uploadFileInfo.url)) {
                // When OkUpload already holds a task under this tag, the helper restores it rather
                // than creating a second task for the same file.
                if (OkUpload.getInstance().hasTask(uploadFileInfo.tag)) {
                    uploadTaskMap.put(uploadFileInfo, UploadTaskHelper.restoreUploadTask(uploadFileInfo));
                } else {
                    uploadTaskMap.put(uploadFileInfo, UploadTaskHelper.createUploadTask(uploadFileInfo));
                }
            }
        }
    }


    @Override
    public ItemUploadInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder type; viewType is ignored.
        return new ItemUploadInfoHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(ItemUploadInfoHolder holder, final int position) {
        final UploadFileInfo uploadFileInfo = infoList.get(position);

        // An image gets an image preview; every other file type gets the app icon and opens
        // through the video handling below.
        if (TextUtils.equals(uploadFileInfo.fileType, UploadFileInfo.IMAGE_FILE)) {
            // A non-empty local path is preferred; the url is used only when path is empty.
            ImageLoader.load(TextUtils.isEmpty(uploadFileInfo.path) ? uploadFileInfo.url : uploadFileInfo.path, holder.getIvFilePreview());
        } else {
            holder.getIvFilePreview().setImageDrawable(AppInfo.getAppIcon());
        }

        // ORs in the underline flag so the paint's other flags are kept; the underlined name is
        // the clickable part of the row.
        holder.getTvFileName().getPaint().setFlags(holder.getTvFileName().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Shows the part of path after its last '/', or the whole url when path is empty. Example:
        // "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no '/' gives lastIndexOf -1, so
        // substring starts at 0 and shows it whole.
        holder.getTvFileName().setText(TextUtils.isEmpty(uploadFileInfo.path) ? uploadFileInfo.url : uploadFileInfo.path.substring(
                uploadFileInfo.path.lastIndexOf("/") + 1, uploadFileInfo.path.length()));
        holder.getTvFileName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(uploadFileInfo.fileType, UploadFileInfo.IMAGE_FILE)) {
                    PreviewImgActivity.startActivity(activity, TextUtils.isEmpty(uploadFileInfo.path) ? uploadFileInfo.url : uploadFileInfo.path);
                } else {
                    handleVideo(activity, uploadFileInfo);
                }
            }
        });

        // An empty url marks the files the constructor gave a task, so the map lookup below finds
        // one for them.
        if (TextUtils.isEmpty(uploadFileInfo.url)) {
            final UploadTask<String> uploadTask = (UploadTask<String>) uploadTaskMap.get(uploadFileInfo);

            //注册回调监听，刷新当前条目的进度
            // The tag tells onViewRecycled which row's listener to detach.
            holder.itemView.setTag(uploadFileInfo);
            // The listener is tagged with createTag(uploadFileInfo), the key that onViewRecycled,
            // delete and unRegisterListener pass to unRegister.
            uploadTask.register(new ListUploadListener(uploadFileInfo, holder));
            // Paints the task's current state now instead of waiting for its next callback.
            refreshProgress(uploadTask.progress, holder);

            //重新开始
            holder.getTvRetry().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry is shown only in the ERROR state (see refreshProgress), so this is
                    // normally reached after a failed upload.
                    uploadTask.restart();
                }
            });
        } else {
            // Already uploaded: fixed finished text and no retry, as there is no task to restart.
            holder.getTvUploadProgress().setText("上传完成");
            holder.getTvRetry().setVisibility(View.GONE);
        }


        //删除文件
        holder.getTvDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared list is updated and the whole list redrawn before the task is torn
                // down.
                infoList.remove(position);
                notifyDataSetChanged();

                UploadTask<?> uploadTask = uploadTaskMap.get(uploadFileInfo);
                if (uploadTask != null) {
                    // The list listener was registered under createTag(), the "adapter_" form.
                    uploadTask.unRegister(createTag(uploadFileInfo));
                    // The listener was detached just above, so callbacks from pausing and removing
                    // do not repaint a row that is already gone.
                    uploadTask.pause();
                    uploadTask.remove();
                }

                // Fires for every deleted row, including rows that had no task.
                if (uploadRemoveListener != null) {
                    uploadRemoveListener.uploadRemoveListener();
                }
            }
        });
    }

    /**
     * A holder leaving its row detaches that row's listener, so the task no longer draws into the
     * holder once it shows another row.
     */
    @Override
    public void onViewRecycled(ItemUploadInfoHolder holder) {
        // The tag is set only on rows that have a task and is cleared below, so a row shown as
        // finished yields null and is skipped.
        UploadFileInfo uploadFileInfo = (UploadFileInfo) holder.itemView.getTag();
        if (uploadFileInfo != null && uploadTaskMap.get(uploadFileInfo) != null) {
            uploadTaskMap.get(uploadFileInfo).unRegister(createTag(uploadFileInfo));
        }
        holder.itemView.setTag(null);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return infoList == null ? 0 : infoList.size();
    }

    /**
     * With no local path the file exists only at its url, so the user picks between playing it
     * remotely and downloading it; with a path it plays locally without a dialog.
     */
    private void handleVideo(final Activity activity, final UploadFileInfo uploadFileInfo) {
        if (TextUtils.isEmpty(uploadFileInfo.path)) {//网络视频弹出选项框
            String[] items = {"播放", "下载"};
            new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is "播放" and plays the url; any other index ("下载") opens the url
                    // in the browser.
                    if (which == 0) {
                        VideoPlayHelper.playRemoteVideo(activity, uploadFileInfo.url);
                    } else {
                        //到第三方浏览器下载
                        try {
                            // A failure to start the browser is only logged; the dialog simply
                            // closes.
                            SystemIntent.startBrowser(uploadFileInfo.url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).show();
        } else {//播放本地视频可用app内置播放器
            VideoPlayHelper.playLocalVideo(activity, uploadFileInfo.path);
        }
    }

    /**
     * Turns a task status into the row's text and shows retry only for ERROR. LOADING appends the
     * fraction formatted by BasicConvert; NONE and any unknown status read the same as WAITING.
     */
    private void refreshProgress(Progress progress, ItemUploadInfoHolder holder) {
        switch (progress.status) {
            case Progress.WAITING:
                holder.getTvUploadProgress().setText("等待上传");
                holder.getTvRetry().setVisibility(View.GONE);
                break;
            case Progress.ERROR:
                holder.getTvUploadProgress().setText("上传失败");
                holder.getTvRetry().setVisibility(View.VISIBLE);
                break;
            case Progress.FINISH:
                holder.getTvUploadProgress().setText("上传完成");
                holder.getTvRetry().setVisibility(View.GONE);
                break;
            case Progress.LOADING:
                holder.getTvUploadProgress().setText("上传中..." + BasicConvert.formatPercent(progress.fraction));
                holder.getTvRetry().setVisibility(View.GONE);
                break;

            case Progress.NONE:
            default:
                holder.getTvUploadProgress().setText("等待上传");
                holder.getTvRetry().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Detaches this adapter's listener from every task it holds; the tasks themselves are neither
     * paused nor removed.
     */
    public void unRegisterListener(){
        for (UploadFileInfo uploadFileInfo : uploadTaskMap.keySet()){
            UploadTask<?> uploadTask = uploadTaskMap.get(uploadFileInfo);
            uploadTask.unRegister(createTag(uploadFileInfo));
        }
    }

    /**
     * Listener key: the file's tag with an "adapter_" prefix. Every register and unRegister in
     * this adapter uses this form, so they must stay in step.
     */
    private String createTag(UploadFileInfo uploadFileInfo) {
        return "adapter_" + uploadFileInfo.tag;
    }

    public void setUploadRemoveListener(OnUploadRemoveListener uploadRemoveListener) {
        this.uploadRemoveListener = uploadRemoveListener;
    }

    /**
     * Called after a row is deleted; it carries no argument, so the owner reads the list itself.
     */
    public interface OnUploadRemoveListener {

        void uploadRemoveListener();
    }

    /**
     * Forwards the start, progress, error and finish callbacks to refreshProgress for the one
     * holder it was built with; onRemove draws nothing.
     */
    private class ListUploadListener extends UploadListener<String> {

        private UploadFileInfo uploadFileInfo;
        private ItemUploadInfoHolder holder;

        ListUploadListener(UploadFileInfo uploadFileInfo, ItemUploadInfoHolder holder) {
            super(createTag(uploadFileInfo));
            this.uploadFileInfo = uploadFileInfo;
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
            refreshProgress(progress, holder);
        }

        @Override
        public void onProgress(Progress progress) {
            refreshProgress(progress, holder);
        }

        @Override
        public void onError(Progress progress) {
            refreshProgress(progress, holder);
        }

        @Override
        public void onFinish(String s, Progress progress) {
            refreshProgress(progress, holder);
        }

        @Override
        public void onRemove(Progress progress) {
        }


    }
}
