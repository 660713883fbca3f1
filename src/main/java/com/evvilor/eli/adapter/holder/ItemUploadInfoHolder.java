/*
 * Holds the five views of one upload row from item_upload_info: a preview picture, the file name,
 * progress text, and retry and delete texts. UploadFileAdapter creates one per row and fills these
 * views through the getters; each is found once here.
 */
package com.evvilor.eli.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilor.eli.R;

public class ItemUploadInfoHolder extends RecyclerView.ViewHolder{

    private ImageView ivFilePreview;
    private TextView tvFileName;
    private TextView tvUploadProgress;
    private TextView tvRetry;
    private TextView tvDelete;

    /**
     * parent supplies the layout params; attachToRoot is false so that RecyclerView adds the view
     * itself.
     */
    public ItemUploadInfoHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_upload_info, parent, false));
    }

    public ItemUploadInfoHolder(View view) {
        super(view);

        ivFilePreview = view.findViewById(R.id.iv_file_preview);
        tvFileName = view.findViewById(R.id.tv_file_name);
        tvUploadProgress = view.findViewById(R.id.tv_upload_progress);
        tvRetry = view.findViewById(R.id.tv_retry);
        tvDelete = view.findViewById(R.id.tv_delete);
    }

    public TextView getTvDelete() {
        return tvDelete;
    }

    public TextView getTvFileName() {
        return tvFileName;
    }

    public ImageView getIvFilePreview() {
        return ivFilePreview;
    }

    public TextView getTvRetry() {
        return tvRetry;
    }

    public TextView getTvUploadProgress() {
        return tvUploadProgress;
    }
}
