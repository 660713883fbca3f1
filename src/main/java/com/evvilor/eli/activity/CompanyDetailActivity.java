/*
 * Shows one company's projects in two lists and routes taps on them to a form screen. Callers
 * start it through startCompanyDetailActivity, which puts a CompanyModel into the intent. onCreate
 * reads the model back, binds the views, collects the ids of locally stored projects, and then
 * requests the company detail from the API. The response's checklist is split by projecttype into
 * the pingGu and paiCha lists. Each list gets its own CompanyDetailAdapter, and taps on either
 * list go through to(). The create controls open a text-input dialog whose result starts
 * TableActivity for a new entry; they are hidden when the stored API company is non-empty.
 */
package com.evvilor.eli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilor.eli.R;
import com.evvilor.eli.activity.base.BaseActivity;
import com.evvilor.eli.adapter.CompanyDetailAdapter;
import com.evvilor.eli.db.dao.LocalProjectDao;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.http.ServiceManager;
import com.evvilor.eli.javabean.UserInfo;
import com.evvilor.eli.javabean.model.CompanyModel;
import com.evvilor.eli.javabean.model.ProjectModel;
import com.evvilor.eli.javabean.response.HomeData;
import com.evvilor.eli.util.UserInfoConfig;
import com.evvilor.eli.widget.dialog.CompanySelectDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.devin.util.ToastUtils;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailActivity extends BaseActivity {

    /**
     * Company passed in by the caller. The request parameters, the title and the new-entry dialog
     * all read it, so it must be set before initView and getData run.
     */
    private CompanyModel companyModel;
    private TextView tvTitle;
    private RecyclerView rvPingGu;
    private TextView tvCreatePaiCha;
    ImageView ivCreatePaicha;
    private RecyclerView rvPaiCha;
    private List<LocalProject> localProjectList;
    private List<String> localProjectIdList;
    /**
     * Both lists are rebuilt on each successful response and are the lists handed to the two
     * adapters, so a tap's position is looked up in them.
     */
    private List<ProjectModel> pingGuList;
    private List<ProjectModel> paiChaList;

    /**
     * Stores the model under the "companyModel" key, which onCreate reads back with
     * getSerializableExtra, so CompanyModel has to be Serializable for the round trip.
     */
    public static void startCompanyDetailActivity(Activity activity, CompanyModel companyModel) {
        Intent intent = new Intent(activity, CompanyDetailActivity.class);
        intent.putExtra("companyModel", companyModel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout and views are set up because the title text and the request
        // parameters depend on it.
        companyModel = (CompanyModel) getIntent().getSerializableExtra("companyModel");
        setContentView(R.layout.activity_company_detail);
        // The views must be bound here, since the next line writes to tvTitle and getData later
        // sets adapters on the two RecyclerViews.
        initView();
        tvTitle.setText(companyModel.companyName);
        initData();
        // Users with a non-empty API company in their stored UserInfo cannot create new entries,
        // so both the create text and its icon are removed from the layout.
        if (!(UserInfoConfig.getUserInfo().getApiCompany().equals(""))) {
            tvCreatePaiCha.setVisibility(View.GONE);
            ivCreatePaicha.setVisibility(View.GONE);
        }
    }

    /**
     * Loads every local project from the database and keeps their project ids before starting the
     * network request.
     */
    private void initData() {
        localProjectList = LocalProjectDao.selectAllLocalProject();
        localProjectIdList = new ArrayList<>();
        for (LocalProject localProject : localProjectList) {
            localProjectIdList.add(localProject.getProjectId());
        }
        getData();
    }

    /**
     * Sends the company id, the user's uid and the API company as the request map. The lifecycle
     * binding ties the request to this screen, the result transformer unwraps the HomeData, and
     * the dialog transformer shows progress while it runs.
     */
    private void getData() {
        UserInfo userInfo = UserInfoConfig.getUserInfo();
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("companyId", companyModel.companyID);
        map.put("UserName", userInfo.getUid());
        map.put("company", userInfo.getApiCompany());
        ServiceManager.getApiService()
                .getCompanyDetail(map)
                .compose(bindToLifecycle())
                .compose(ResultTransformer.<HomeData>transformer())
                .compose(new DialogTransformer(this).transformer())
                .subscribe(new CommonObserver<HomeData>() {
                    @Override
                    public void onSuccess(HomeData homeData) {
                        List<ProjectModel> projectModelList = homeData.checklist;
                        // An empty checklist only shows a no-data toast; no adapter is set, so
                        // both RecyclerViews stay blank.
                        if (projectModelList.size() == 0) {
                            ToastUtils.show("暂无数据");
                        } else {
                            pingGuList = new ArrayList<>();
                            paiChaList = new ArrayList<>();
                            for (ProjectModel projectModel : projectModelList) {
                                // Each project is stamped with the company name, which lets later
                                // screens show it without looking it up again.
                                projectModel.companyName = companyModel.companyName;
                                // A projecttype of 0 goes to paiCha and 1 goes to pingGu. Any
                                // other value is placed in neither list and is not shown.
                                if (projectModel.projecttype == 0) {
                                    paiChaList.add(projectModel);
                                } else if (projectModel.projecttype == 1) {
                                    pingGuList.add(projectModel);
                                }
                            }

                            CompanyDetailAdapter pingGuAdapter = new CompanyDetailAdapter(pingGuList);
                            rvPingGu.setAdapter(pingGuAdapter);

                            // The tap position indexes pingGuList, the same list the adapter was
                            // built from, so row 2 opens pingGuList.get(2).
                            pingGuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    to(pingGuList.get(position));
                                }
                            });

                            CompanyDetailAdapter paiChaAdapter = new CompanyDetailAdapter(paiChaList);
                            rvPaiCha.setAdapter(paiChaAdapter);

                            paiChaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    to(paiChaList.get(position));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Only projects with submitState 0 open in TableActivity for editing. Any other state shows a
     * one-button informational dialog instead and does not navigate.
     */
    private void to(ProjectModel projectModel) {
        if (projectModel.submitState == 0) {
            TableActivity.startTableActivity(this, projectModel);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("请在电脑端查看详情")
                    .setPositiveButton("知道了", null)
                    .show();
        }
    }


    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        rvPingGu = findViewById(R.id.rv_ping_gu);
        tvCreatePaiCha = findViewById(R.id.tv_create_pai_cha);
        ivCreatePaicha = findViewById(R.id.iv_create_pai_cha);
        rvPaiCha = findViewById(R.id.rv_pai_cha);

        tvCreatePaiCha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProjectInputDialog(companyModel);
            }
        });

        // One divider instance, using the shape_divider drawable, is shared by both RecyclerViews.
        // Each list gets its own vertical LinearLayoutManager.
        DividerItemDecoration divider = new DividerItemDecoration(getApplication(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getApplication().getResources().getDrawable(R.drawable.shape_divider));
        rvPingGu.addItemDecoration(divider);
        rvPingGu.setLayoutManager(new LinearLayoutManager(this));
        rvPaiCha.addItemDecoration(divider);
        rvPaiCha.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Builds the input dialog; on confirm it dismisses itself and starts TableActivity with the
     * entered text plus the company id and name, using the overload for a new entry rather than an
     * existing ProjectModel.
     */
    private void showProjectInputDialog(final CompanyModel companyModel) {
        CompanySelectDialog dialog = new CompanySelectDialog.Builder(this)
                .setOnListener(new CompanySelectDialog.MyClickListener() {
                    @Override
                    public void onPositiveClick(CompanySelectDialog dialog, String text) {
                        dialog.dismiss();
                        TableActivity.startTableActivity(CompanyDetailActivity.this, text, companyModel.companyID, companyModel.companyName);
                    }
                })
                .create();
        dialog.show();
    }


}
