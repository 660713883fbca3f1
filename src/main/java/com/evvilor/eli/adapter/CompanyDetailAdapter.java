/*
 * Lists projects by name, with a status label derived from submitState.
 */
package com.evvilor.eli.adapter;

import android.support.annotation.Nullable;

import com.evvilor.eli.R;
import com.evvilor.eli.javabean.model.ProjectModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CompanyDetailAdapter extends BaseQuickAdapter<ProjectModel, BaseViewHolder> {
    public CompanyDetailAdapter(@Nullable List<ProjectModel> data) {
        super(R.layout.item_company_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectModel item) {
        helper.setText(R.id.tv_name, item.project_name);
        // A submitState of 0 shows "进行中" (in progress); any other value shows "已完成" (completed).
        helper.setText(R.id.tv_state, item.submitState==0?"进行中": "已完成");
    }
}
