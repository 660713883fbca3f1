/*
 * Lists companies, showing only each company's name in the item_company_list row layout.
 */
package com.evvilor.eli.adapter;

import android.support.annotation.Nullable;

import com.evvilor.eli.R;
import com.evvilor.eli.javabean.model.CompanyModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CompanyListAdapter extends BaseQuickAdapter<CompanyModel, BaseViewHolder> {
    public CompanyListAdapter(@Nullable List<CompanyModel> data) {
        super(R.layout.item_company_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyModel item) {
        // Only companyName is bound; other CompanyModel fields are not shown.
        helper.setText(R.id.tv_name, item.companyName);
    }
}
