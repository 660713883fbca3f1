/*
 * Holds a check row with no input fields, from item_check_row_no_fill, which shows only the check
 * content text.
 */
package com.evvilor.eli.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilor.eli.R;

public class ItemCheckRowHolderNoFill extends RecyclerView.ViewHolder{

    private TextView tvCheckContent;

    /**
     * Inflated like the input variant, but its layout holds only tv_check_content.
     */
    public ItemCheckRowHolderNoFill(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.item_check_row_no_fill, parent, false));
    }


    public ItemCheckRowHolderNoFill(View view) {
        super(view);

        tvCheckContent = view.findViewById(R.id.tv_check_content);
    }

    public TextView getCheckContent() {
        return tvCheckContent;
    }
}
