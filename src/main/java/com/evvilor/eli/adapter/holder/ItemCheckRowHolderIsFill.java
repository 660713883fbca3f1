/*
 * Holds the views of a check row that takes input, from item_check_row_isfill: the check content
 * text, two spinners, an explanation input, and texts for the deadline, upload status and upload
 * file. They are found once at construction and handed out through getters.
 */
package com.evvilor.eli.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvilor.eli.R;

public class ItemCheckRowHolderIsFill extends RecyclerView.ViewHolder {

    private TextView tvCheckContent;
    private Spinner spinnerPanduan;
    private EditText etExplain;
    private Spinner spinnerPeriod;
    private TextView etDeadline;
    private TextView tvUploadStatus;
    private TextView tvUploadFile;

    /**
     * attachToRoot is false so RecyclerView adds the view itself; parent only supplies layout
     * params.
     */
    public ItemCheckRowHolderIsFill(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_check_row_isfill, parent, false));
    }

    public ItemCheckRowHolderIsFill(View view) {
        super(view);

        tvCheckContent = view.findViewById(R.id.tv_check_content);
        spinnerPanduan = view.findViewById(R.id.spinner_panduan);
        etExplain = view.findViewById(R.id.et_explain);
        spinnerPeriod = view.findViewById(R.id.spinner_period);
        etDeadline = view.findViewById(R.id.et_deadline);
        tvUploadStatus = view.findViewById(R.id.tv_upload_status);
        tvUploadFile = view.findViewById(R.id.tv_upload_file);
    }

    public TextView getCheckContent() {
        return tvCheckContent;
    }

    public Spinner getSpinnerPeriod() {
        return spinnerPeriod;
    }

    public TextView getTvUploadFile() {
        return tvUploadFile;
    }

    public EditText getEtExplain() {
        return etExplain;
    }

    /**
     * Returned as a TextView, so callers get no EditText methods from it.
     */
    public TextView getEtDeadline() {
        return etDeadline;
    }

    public TextView getTvUploadStatus() {
        return tvUploadStatus;
    }

    public Spinner getSpinnerPanduan() {
        return spinnerPanduan;
    }
}
