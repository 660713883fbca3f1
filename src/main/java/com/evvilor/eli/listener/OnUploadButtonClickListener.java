/*
 * Callback for the upload button of a given adapter row.
 */
package com.evvilor.eli.listener;

import android.support.v7.widget.RecyclerView;

public interface OnUploadButtonClickListener {
    void uploadButtonClickListener(RecyclerView.Adapter adapter, int position);
}
