/*
 * Shows the home screen of inspection projects. It merges local projects from the database with
 * projects fetched from the server, and adds header counters, a company switcher and a text
 * filter. Every resume calls initData, which reloads the local list and fires three separate
 * requests. When the home data arrives, server projects already held locally are dropped and
 * search is rerun with the current text. search refills the lists shared with MainPageAdapter in
 * place, with local projects first and then server projects, and the item click handler relies on
 * that order. Picking another company saves it to the user info and reloads everything.
 */
package com.evvilor.eli.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvilor.eli.R;
import com.evvilor.eli.activity.base.BaseActivity;
import com.evvilor.eli.adapter.MainPageAdapter;
import com.evvilor.eli.db.dao.LocalProjectDao;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.http.ServiceManager;
import com.evvilor.eli.javabean.UserInfo;
import com.evvilor.eli.javabean.enums.SpEnum;
import com.evvilor.eli.javabean.model.HomeCompanyModel;
import com.evvilor.eli.javabean.model.ProjectModel;
import com.evvilor.eli.javabean.response.ExecuteCommonResponse;
import com.evvilor.eli.javabean.response.GetHomeCompanysResponse;
import com.evvilor.eli.javabean.response.HomeData;
import com.evvilor.eli.util.ResArrUtils;
import com.evvilor.eli.util.UserInfoConfig;
import com.evvilor.eli.util.sp.Prefs;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.devin.util.GsonUtils;
import com.devin.util.ImageLoader;
import com.devin.util.ToastUtils;
import com.lib.http.result.HttpRespException;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observable.SchedulerTransformer;
import com.lib.http.rxjava.observer.CommonObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPageActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvExitApp;
    private ImageView ivUserHead;
    private TextView tvNickname;
    private TextView tvMainTop1;
    private TextView tvMainTop2;
    private ImageView ivMainReport;
    private LinearLayout llMainAdd;
    private RecyclerView rvMain;
    /**
     * Loaded in onCreate and read by the requests; the company switch changes and saves this same
     * object.
     */
    private UserInfo userInfo;
    private TextView tvMainTop3;
    private LinearLayout llMainTop1;
    private LinearLayout llMainTop2;
    private TextView textView;
    private TextView searchType;
    private EditText searchContent;
    private TextView tvButtonSearch;

    /**
     * Server projects left after filtrationProject removes those whose id already exists locally;
     * this is the source search filters from.
     */
    final List<ProjectModel> projectModelList = new ArrayList<>();
    /**
     * Copy of the local database taken at the start of each initData; both the duplicate filter
     * and search read it.
     */
    final List<LocalProject> localProjectList = new ArrayList<>();
    private TextView searchTypeCompany;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        // Must be loaded before setTypeData indexes it at the end of onCreate.
        searchTypeArr = ResArrUtils.getArr(this, R.array.project_search_item);
        initView();
        setListener();

        // The adapter has to exist before any search call, because search ends with
        // notifyDataSetChanged; onResume runs initData only after onCreate has finished.
        initRv();
        // Read here, before onResume, because initData's requests send its uid and company.
        userInfo = UserInfoConfig.getUserInfo();

        ImageLoader.load("https://static.app.example/avatar/" + userInfo.getPhoto(), ivUserHead);

        tvNickname.setText(userInfo.getNickName());
        // type starts at 0, so the first entry of the search-type array sets the initial label and
        // hint.
        setTypeData(type);
    }

    private void setTypeData(int position) {
        // position must be a valid index into searchTypeArr; the hint is built around the same
        // label, so label and hint always match.
        searchType.setText(searchTypeArr[position]);
        searchContent.setHint("输入" + searchTypeArr[position] + "进行搜索");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is refetched every time the screen comes back to the foreground, not only when it
        // is first created.
        initData();
    }

    private void setListener() {
        llMainTop1.setOnClickListener(this);
        llMainTop2.setOnClickListener(this);
        tvExitApp.setOnClickListener(this);
        llMainAdd.setOnClickListener(this);
        searchType.setOnClickListener(this);
        searchTypeCompany.setOnClickListener(this);
        tvButtonSearch.setOnClickListener(this);
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clearing the field filters at once: an empty field brings back the full
                // list, while non-empty text waits for the search button.
                if (TextUtils.isEmpty(s)) {
                    search(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit_app://退出
                // Ends the whole process rather than finishing this activity.
                System.exit(0);
                break;
            case R.id.ll_main_top_1://完成的排查
                ProjectFinishedListActivity.startProjectFinishedListActivity(this);
                break;
            case R.id.ll_main_top_2://进行中的排查
                new AlertDialog.Builder(this)
                        .setMessage("进行中的排查已在首页 [待办排查项目] 中展示")
                        .setPositiveButton("我知道了", null)
                        .show();
                break;
            case R.id.ll_main_add://做排查
                startActivity(new Intent(MainPageActivity.this, CompanyListActivity.class));
                break;
            case R.id.search_type:
                new AlertDialog.Builder(this)
                        .setItems(searchTypeArr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index in searchTypeArr. Type 1 switches search to
                                // company-name matching, and any other value matches project
                                // names. The list shown now is not refiltered until the next
                                // search.
                                setTypeData(which);
                                type = which;
                            }
                        })
                        .show();
                break;
            case R.id.search_type_company:
                // The array stays null until getHomeCompanyList succeeds, so before that, tapping
                // the selector opens nothing.
                if (searchTypeCompanyArr != null) {
                    new AlertDialog.Builder(this)
                            .setItems(searchTypeCompanyArr, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    searchTypeCompany.setText(searchTypeCompanyArr[which]);
                                    // which indexes names that were built in the same order as
                                    // Companys, so the same index picks the matching company
                                    // entry.
                                    userInfo.setCompany(getHomeCompanysResponse.Companys.get(which).Company);
                                    UserInfoConfig.saveUserInfo(userInfo);
                                    initData();//切换公司 刷新数据
                                }
                            })
                            .show();
                }
                break;
            case R.id.tv_button_search:
                search(searchContent.getText().toString());
                break;
            default:
                break;
        }
    }

    MainPageAdapter adapter;

    /**
     * Selected search mode, an index into searchTypeArr; search only checks whether it equals 1.
     */
    private int type = 0;

    private String[] searchTypeArr;
    void initRv() {
        // The adapter receives the three search lists themselves. search clears and refills these
        // same objects, which is why they are final and never reassigned.
        adapter = new MainPageAdapter(this, searchProjectName, searchLocalProject, searchProjectModel);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions follow the order search builds: local projects first, then server
                // projects. With 2 local and 3 server matches, position 3 gives
                // searchProjectModel.get(1).
                if (position < searchLocalProject.size()) {
                    TableActivity.startTableActivity(MainPageActivity.this, searchLocalProject.get(position));
                } else {
                    ProjectModel projectModel = searchProjectModel.get(position - searchLocalProject.size());
                    TableActivity.startTableActivity(MainPageActivity.this, projectModel);
                }
            }
        });

        adapter.setDeleteButtonClickListener(new MainPageAdapter.DeleteButtonClickListener() {
            @Override
            public void click(String projectId) {
                // Deletion only touches the local table. After the reload, a server project with
                // the same id is no longer filtered out and can show in its place.
                LocalProjectDao.deleteLocalProject(projectId);
                initData();//删除数据后 刷新数据
            }
        });

        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMain.setAdapter(adapter);
    }

    /**
     * 获取数据
     */
    public void initData() {
        // The local list is refreshed before the requests start, so filtrationProject, which runs
        // when the home data arrives, compares against current local ids.
        localProjectList.clear();
        localProjectList.addAll(LocalProjectDao.selectAllLocalProject());
        // The three requests are independent, and each updates its own part of the screen when it
        // completes.
        getRisk();
        getHomeData();
        getHomeCompanyList();
    }

    private void getRisk() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("ProductCode", "hzx");
        map.put("Type", "risk");
        // The body is parsed as raw JSON rather than through ResultTransformer. A successful
        // _STATUS shows the balance field in the third counter; any other status shows _MESSAGE as
        // a toast and puts dashes in the counter.
        ServiceManager.getApiService().getRiskCount(map)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformer.transformer())
                .compose(new DialogTransformer(this).transformer())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String message = jsonObject.optString("_MESSAGE");
                            int status = jsonObject.optInt("_STATUS");
                            if (status == ExecuteCommonResponse.CODE_SUCCESS) {
                                tvMainTop3.setText(jsonObject.optString("balance"));
                            } else {
                                ToastUtils.show(message);
                                tvMainTop3.setText("--");
                            }
                        } catch (JSONException e) {
                            // A malformed body leaves the third counter showing its previous text.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(HttpRespException responseException) {
                        super.onFailed(responseException);

                    }
                });
    }

    void getHomeData() {
        Map<String, Object> map = new ArrayMap<>();
        // The finished-projects screen sends the same uid and company pair.
        map.put("UserName", userInfo.getUid());
        map.put("company", userInfo.getApiCompany());
        ServiceManager.getApiService().getHomeData(map)
                .compose(bindToLifecycle())
                .compose(ResultTransformer.transformer())
                .compose(new DialogTransformer(this).transformer())
                .subscribe(new CommonObserver<HomeData>() {
                    @Override
                    public void onSuccess(HomeData homeData) {
                        getHomeDataSuccess(homeData);
                        // The last successful result is cached so that a later failed request can
                        // still fill the screen.
                        Prefs.putObject(SpEnum.HOME_DATA.getType(), homeData);
                    }

                    @Override
                    public void onFailed(HttpRespException responseException) {
                        super.onFailed(responseException);
                        // Falls back to the cached copy; if the lookup yields null,
                        // getHomeDataSuccess leaves the screen unchanged.
                        HomeData homeData = Prefs.getObject(SpEnum.HOME_DATA.getType(), HomeData.class);
                        getHomeDataSuccess(homeData);
                    }
                });
    }

    /**
     * Also called with cached data. The counters update whenever homeData is present, but the
     * project list is refiltered only when checklist is non-null.
     */
    void getHomeDataSuccess(HomeData homeData) {
        if (homeData != null) {
            tvMainTop1.setText(String.valueOf(homeData.accomplishcheck));
            tvMainTop2.setText(String.valueOf(homeData.notcheck));
            List<ProjectModel> checklist = homeData.checklist;
            if (checklist != null) {
                filtrationProject(checklist);
                // Reapplies whatever is typed in the field, so a reload keeps the user's current
                // filter.
                search(searchContent.getText().toString());
            } else {
                ToastUtils.show("暂无数据");
            }
        }
    }

    private final List<ProjectModel> searchProjectModel = new ArrayList<>();
    private final List<LocalProject> searchLocalProject = new ArrayList<>();
    /**
     * Local names first, then server names, in the same order as the two lists above, giving one
     * entry per row.
     */
    private final List<String> searchProjectName = new ArrayList<>();

    /**
     * A null or empty query copies both sources whole. Otherwise, type 1 keeps entries whose
     * company name contains the query, and any other type tests the project name. The test is
     * case-sensitive and the query is not trimmed. For example, 2 matching locals and 1 matching
     * server project give names [local1, local2, server1].
     */
    private void search(String search) {
        searchProjectName.clear();
        searchLocalProject.clear();
        searchProjectModel.clear();
        if (TextUtils.isEmpty(search)) {
            searchLocalProject.addAll(localProjectList);
            searchProjectModel.addAll(projectModelList);
        } else {
            for (LocalProject localProject : localProjectList) {
                if (type == 1) {//企业搜索
                    if (localProject.getCompanyName().contains(search)) {
                        searchLocalProject.add(localProject);
                    }
                    // Skips the project-name test, so company mode never falls back to name
                    // matching.
                    continue;
                }
                if (localProject.getProjectName().contains(search)) {
                    searchLocalProject.add(localProject);
                }
            }
            for (ProjectModel model : projectModelList) {
                if (type == 1) {//企业搜索
                    if (model.companyName.contains(search)) {
                        searchProjectModel.add(model);
                    }
                    continue;
                }
                if (model.project_name.contains(search)) {
                    searchProjectModel.add(model);
                }
            }
        }

        // Local names are appended first, so each row index lines up with the click mapping in
        // initRv.
        for (LocalProject localProject : searchLocalProject) {
            searchProjectName.add(localProject.getProjectName());
        }
        for (ProjectModel model : searchProjectModel) {
            searchProjectName.add(model.project_name);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 过滤重复的项目
     *
     * @param modelList 网络请求项目
     */
    private void filtrationProject(List<ProjectModel> modelList) {
        // A server project is dropped when its id equals some local projectId, so a project held
        // locally appears once, as its local copy. With local ids [A] and server ids [A, B], only
        // B is kept.
        projectModelList.clear();
        List<String> local = new ArrayList<>();
        for (LocalProject localProject : localProjectList) {
            local.add(localProject.getProjectId());
        }
        for (ProjectModel model : modelList) {
            if (!local.contains(model.id)) {
                projectModelList.add(model);
            }
        }
    }

    private void initView() {
        tvExitApp = findViewById(R.id.tv_exit_app);
        ivUserHead = findViewById(R.id.iv_user_head);
        tvNickname = findViewById(R.id.tv_nickname);
        tvMainTop1 = findViewById(R.id.tv_main_top_1);
        tvMainTop2 = findViewById(R.id.tv_main_top_2);
        ivMainReport = findViewById(R.id.iv_main_report);
        llMainAdd = findViewById(R.id.ll_main_add);
        rvMain = findViewById(R.id.rv_main);
        tvMainTop3 = findViewById(R.id.tv_main_top_3);
        llMainTop1 = findViewById(R.id.ll_main_top_1);
        llMainTop2 = findViewById(R.id.ll_main_top_2);
        textView = findViewById(R.id.textView);
        searchType = findViewById(R.id.search_type);
        searchTypeCompany = findViewById(R.id.search_type_company);
        searchContent = findViewById(R.id.search_content);
        tvButtonSearch = findViewById(R.id.tv_button_search);


    }


    /**
     * Parses the raw response with Gson. On success with companies, it builds display names in
     * server order and records the index of the stored user's company, so the selector can show
     * the current choice. If nothing matches, the label keeps its previous text. An empty or
     * missing list hides the selector. A failure only shows a toast.
     */
    private void getHomeCompanyList() {
        ServiceManager.getApiService().execute("mhr.company.list")
                .compose(bindToLifecycle())
                .compose(SchedulerTransformer.transformer())
                .compose(new DialogTransformer(this).transformer())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String o) {
                        // Kept in a field because the company dialog later picks an entry from
                        // Companys by the same index.
                        getHomeCompanysResponse = GsonUtils.getObject(o, GetHomeCompanysResponse.class);
                        if (getHomeCompanysResponse._STATUS == ExecuteCommonResponse.CODE_SUCCESS) {
                            if (getHomeCompanysResponse.Companys != null && getHomeCompanysResponse.Companys.size() != 0) {//公司有数据
                                List<String> names = new ArrayList<>();
                                int index = -1;
                                for (int i = 0; i < getHomeCompanysResponse.Companys.size(); i++) {
                                    HomeCompanyModel model = getHomeCompanysResponse.Companys.get(i);
                                    names.add(model.Name);
                                    // Compares against the user info read from storage, which
                                    // holds the last saved company switch.
                                    if (model.Company.equals(UserInfoConfig.getUserInfo().company)) {
                                        index = i;
                                    }
                                }
                                searchTypeCompanyArr = names.toArray(new String[names.size()]);
                                if (index != -1) {//设置默认显示
                                    searchTypeCompany.setText(names.get(index));
                                }
                            } else {
                                searchTypeCompany.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailed(HttpRespException responseException) {
                        super.onFailed(responseException);
                        ToastUtils.show("请检查网络或稍后再试");
                    }
                });
    }

    GetHomeCompanysResponse getHomeCompanysResponse;
    /**
     * Display names parallel to Companys; null until the first successful company request.
     */
    private String[] searchTypeCompanyArr;

    @Override
    public void onBackPressed() {
        // Back is passed to the base class's doubleClickExit instead of the default finish.
        doubleClickExit();// 双击退出函数
    }
}
