/*
 * Shows one list whose names come from the data list while the other columns come from two
 * sources. Positions below localProjectList.size() are local projects, drawn in red with a delete
 * icon; later positions are server projects, drawn in black. Each position indexes into one of
 * these lists, so the data list must hold the local names first and the remote names after, one
 * per project. Deleting only asks for confirmation and passes the project id to the
 * DeleteButtonClickListener; the adapter itself leaves its lists unchanged.
 */
package com.evvilor.eli.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evvilor.eli.R;
import com.evvilor.eli.db.dao.LocalProjectDao;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.javabean.UserInfo;
import com.evvilor.eli.javabean.model.ProjectModel;
import com.evvilor.eli.util.UserInfoConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.devin.util.DateUtils;

import java.util.List;

public class MainPageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    private DeleteButtonClickListener deleteButtonClickListener;
    /**
     * Read once at construction; local rows show this user's nickname as their creator.
     */
    private final UserInfo userInfo;

    private List<LocalProject> localProjectList;
    private List<ProjectModel> projectModelList;

    public void setDeleteButtonClickListener(DeleteButtonClickListener deleteButtonClickListener) {
        this.deleteButtonClickListener = deleteButtonClickListener;
    }

    private Activity activity;

    public MainPageAdapter(Activity activity, @Nullable List<String> data, List<LocalProject> localProjectList, List<ProjectModel> projectModelList) {
        super(R.layout.item_main_page, data);
        this.activity = activity;
        userInfo = UserInfoConfig.getUserInfo();
        this.localProjectList = localProjectList;
        this.projectModelList = projectModelList;
    }

    @Override
    public int getItemCount() {
        // Counts only the name list, so it must not be longer than the two project lists combined.
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
        // Colour, texts and icon visibility are set in both branches because recycled holders
        // carry over the previous row's state.
        if (helper.getAdapterPosition() < localProjectList.size()) {
            helper.setTextColor(R.id.tv_name, Color.RED);
            final LocalProject localProject = localProjectList.get(helper.getAdapterPosition());
            helper.setText(R.id.tv_company_name, localProject.getCompanyName());
            helper.setText(R.id.tv_create_by, userInfo.getNickName());
            // The shown date is the local project's update time from the DAO, formatted to the
            // second.
            helper.setText(R.id.tv_create_date, DateUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", LocalProjectDao.selectUpdateTime(localProject.getId())));
            helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);

            helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(activity).setMessage("删除本次改动？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (deleteButtonClickListener != null) {
                                // Passes the id after the user confirms; removing the project and
                                // refreshing the list is left to the listener.
                                deleteButtonClickListener.click(localProject.getId());
                            }
                        }
                    }).setNegativeButton("取消", null).show();

                }
            });
        } else {
            // Example: with two local projects, position 3 shows projectModelList entry 1.
            ProjectModel projectModel = projectModelList.get(helper.getAdapterPosition() - localProjectList.size());
            helper.setTextColor(R.id.tv_name, Color.BLACK);
            helper.setText(R.id.tv_company_name, projectModel.companyName);
            helper.setText(R.id.tv_create_by, projectModel.create_by);
            helper.setText(R.id.tv_create_date, projectModel.create_date);
            // INVISIBLE rather than GONE keeps the icon's space, so local and remote rows stay the
            // same width.
            helper.getView(R.id.iv_delete).setVisibility(View.INVISIBLE);
        }
    }


    public interface DeleteButtonClickListener {
        void click(String projectId);
    }
}
