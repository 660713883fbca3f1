/*
 * Lists the user's finished inspection projects, using the same adapter and search controls as the
 * home screen, but only from the server. Each resume refetches the list. A non-empty result
 * replaces allData and allDataName, and search(null) then copies them into searchData and
 * searchDataName, the lists the adapter was built over. The search button filters those copies by
 * project name or, in company mode, by company name. Tapping a row only shows a dialog and opens
 * no detail screen.
 */
package com.evvilor.eli.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilor.eli.R;
import com.evvilor.eli.activity.base.BaseActivity;
import com.evvilor.eli.adapter.MainPageAdapter;
import com.evvilor.eli.http.ServiceManager;
import com.evvilor.eli.javabean.UserInfo;
import com.evvilor.eli.javabean.model.ProjectModel;
import com.evvilor.eli.javabean.response.HomeData;
import com.evvilor.eli.util.ResArrUtils;
import com.evvilor.eli.util.UserInfoConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.devin.util.ToastUtils;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectFinishedListActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private MainPageAdapter mainPageAdapter;
    private UserInfo userInfo;
    private TextView tvTitle;

    /**
     * Static launcher used by the home screen's finished-projects tile.
     */
    public static void startProjectFinishedListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ProjectFinishedListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        searchTypeArr = ResArrUtils.getArr(this, R.array.project_search_item);
        initView();
        tvTitle.setText("已完成的排查");

        // searchTypeArr must already be loaded here, since setTypeData indexes it with type 0.
        setTypeData(type);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The local-project list is passed empty, so every row position maps straight into
        // searchData.
        mainPageAdapter = new MainPageAdapter(this, searchDataName, new ArrayList<>(), searchData);
        recyclerView.setAdapter(mainPageAdapter);

        mainPageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                new AlertDialog.Builder(ProjectFinishedListActivity.this)
                        .setMessage("请在电脑端查看详情")
                        .setPositiveButton("知道了", null)
                        .show();
            }
        });

        // Loaded after setup but before onResume, where getData reads its uid and company.
        userInfo = UserInfoConfig.getUserInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetched each time the screen returns to the foreground.
        getData();
    }

    private void setTypeData(int position) {
        // position must be a valid index into searchTypeArr; the hint reuses the same label.
        searchType.setText(searchTypeArr[position]);
        searchContent.setHint("输入" + searchTypeArr[position] + "进行搜索");
    }

    private TextView searchType;
    private EditText searchContent;
    private TextView tvButtonSearch;

    private int type = 0;
    private String[] searchTypeArr;

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        searchType = findViewById(R.id.search_type);
        searchContent = findViewById(R.id.search_content);
        searchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ProjectFinishedListActivity.this)
                        .setItems(searchTypeArr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setTypeData(which);
                                // Changing the mode does not refilter the list shown now; it takes
                                // effect at the next search.
                                type = which;
                            }
                        })
                        .show();
            }
        });

        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field brings back the whole list; non-empty text is applied only
                // through the button.
                if (TextUtils.isEmpty(s)) {
                    search(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvButtonSearch = findViewById(R.id.tv_button_search);
        tvButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query is trimmed, so a query of only spaces counts as empty and shows
                // everything.
                String key = searchContent.getText().toString().trim();
                search(key);
            }
        });
    }

    private void getData() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("UserName", userInfo.getUid());
        map.put("company", userInfo.getApiCompany());
        ServiceManager.getApiService().getFinishedProject(map)
                .compose(bindToLifecycle())
                .compose(ResultTransformer.transformer())
                .compose(new DialogTransformer(this).transformer())
                .subscribe(new CommonObserver<HomeData>() {
                    @Override
                    public void onSuccess(HomeData o) {
                        List<ProjectModel> checklist = o.checklist;
                        // An empty result only shows a toast and leaves the previous list on
                        // screen. Failures get CommonObserver's own handling, because onFailed is
                        // not overridden here.
                        if (checklist.size() == 0) {
                            ToastUtils.show("暂无数据");
                        } else {
                            // replace the previous result instead of appending to it on every resume
                            allDataName.clear();
                            allData.clear();
                            for (ProjectModel model : checklist) {
                                allDataName.add(model.project_name);
                            }
                            allData.addAll(checklist);
                            search(null);
                        }
                    }
                });
    }

    /**
     * allData and allDataName stay parallel, with one name per model.
     */
    private final List<ProjectModel> allData = new ArrayList<>();
    private final List<String> allDataName = new ArrayList<>();

    private final List<ProjectModel> searchData = new ArrayList<>();
    /**
     * Filtered copies shown by the adapter; search keeps these two the same length.
     */
    private final List<String> searchDataName = new ArrayList<>();

    /**
     * An empty or null query copies everything. Otherwise, a model is kept, with its name added
     * alongside, when its company name (type 1) or its project name (any other type) contains the
     * query. For example, with names [Pump, Pipe] and query "Pi" in name mode, only Pipe stays.
     */
    private void search(String search) {
        searchDataName.clear();
        searchData.clear();
        if (TextUtils.isEmpty(search)) {
            searchDataName.addAll(allDataName);
            searchData.addAll(allData);
        } else {
            for (ProjectModel model : allData) {
                if (type == 1) {//企业搜索
                    if (model.companyName.contains(search)) {
                        searchDataName.add(model.project_name);
                        searchData.add(model);
                    }
                    // Company mode skips the project-name test entirely.
                    continue;
                }
                if (model.project_name.contains(search)) {
                    searchDataName.add(model.project_name);
                    searchData.add(model);
                }
            }
        }
        mainPageAdapter.notifyDataSetChanged();
    }
}
