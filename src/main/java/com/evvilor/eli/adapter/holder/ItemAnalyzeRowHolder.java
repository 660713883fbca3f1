/*
 * Holds the views of one analysis row from item_analyze_row, found once when the holder is built
 * so binding code reaches them through getters instead of searching the layout again. The row has
 * a sub-item name text, three spinners, three text inputs, one picture, a date text, and texts for
 * upload status and upload file.
 */
package com.evvilor.eli.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvilor.eli.R;

public class ItemAnalyzeRowHolder extends RecyclerView.ViewHolder {

    private TextView tvSubName;
    private Spinner spinnerPanduan;
    private EditText etXianzhuang;
    private ImageView ivXianzhuang;
    private EditText etWeihai;
    private Spinner spinnerYinhuan;
    private Spinner spinnerQixian;
    private TextView tvDate;
    private EditText etChaju;
    private TextView tvUploadStatus;
    private TextView tvUploadFile;

    /**
     * Inflates with attachToRoot false: parent supplies the layout params, and RecyclerView, not
     * the inflater, adds the view to it.
     */
    public ItemAnalyzeRowHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_analyze_row, parent, false));
    }

    /**
     * A findViewById call returns null when the layout lacks that id, and the matching getter then
     * returns null as well.
     */
    public ItemAnalyzeRowHolder(View view) {
        super(view);

        tvSubName = view.findViewById(R.id.tv_sub_name);
        spinnerPanduan = view.findViewById(R.id.spinner_panduan);
        etXianzhuang = view.findViewById(R.id.et_xianzhuang);
        ivXianzhuang = view.findViewById(R.id.iv_xianzhuang);
        etWeihai = view.findViewById(R.id.et_weihai);

        spinnerYinhuan = view.findViewById(R.id.spinner_yinhuan);
        spinnerQixian = view.findViewById(R.id.spinner_qixian);
        tvDate = view.findViewById(R.id.tv_date);
        etChaju = view.findViewById(R.id.et_chaju);
        tvUploadStatus = view.findViewById(R.id.tv_upload_status);
        tvUploadFile = view.findViewById(R.id.tv_upload_file);
    }

    public TextView getTvSubName() {
        return tvSubName;
    }

    public Spinner getSpinnerQixian() {
        return spinnerQixian;
    }

    public ImageView getIvXianzhuang() {
        return ivXianzhuang;
    }

    public EditText getEtWeihai() {
        return etWeihai;
    }

    public TextView getTvUploadStatus() {
        return tvUploadStatus;
    }

    public EditText getEtXianzhuang() {
        return etXianzhuang;
    }

    public TextView getTvDate() {
        return tvDate;
    }

    public Spinner getSpinnerPanduan() {
        return spinnerPanduan;
    }

    public EditText getEtChaju() {
        return etChaju;
    }

    public TextView getTvUploadFile() {
        return tvUploadFile;
    }

    public Spinner getSpinnerYinhuan() {
        return spinnerYinhuan;
    }
}
