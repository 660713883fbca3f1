/*
 * Lists the companies from the cached home data in a four-column grid and filters them by name.
 * allCompany holds the full cached set, while list is the backing list the adapter displays.
 * search() rebuilds list from allCompany and then notifies the adapter. Pressing the search button
 * filters by the typed keyword. Clearing the search box restores the full set. Tapping a cell
 * opens CompanyDetailActivity for that company.
 */
package com.evvilor.eli.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilor.eli.R;
import com.evvilor.eli.activity.base.BaseActivity;
import com.evvilor.eli.adapter.CompanyListAdapter;
import com.evvilor.eli.javabean.enums.SpEnum;
import com.evvilor.eli.javabean.model.CompanyModel;
import com.evvilor.eli.javabean.response.HomeData;
import com.evvilor.eli.util.sp.Prefs;
import com.evvilor.eli.widget.RecyclerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.devin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyListActivity extends BaseActivity {

    private EditText searchContent;
    private TextView tvButtonSearch;
    private RecyclerView rvCompany;
    /**
     * Full set of companies from the cache. search() only reads it, so filtering never loses
     * entries.
     */
    private List<CompanyModel> allCompany = new ArrayList<>();
    /**
     * The list handed to the adapter; search() clears and refills it in place rather than
     * replacing it.
     */
    final List<CompanyModel> list = new ArrayList<>();
    CompanyListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        initView();
        setListener();
        init();
    }

    private void setListener() {
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the transition to empty triggers a search, which restores the unfiltered
                // list. Typing text does not filter until the button is pressed.
                if (TextUtils.isEmpty(s)) {
                    search(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchContent.getText().toString());

            }
        });
    }

    /**
     * initRv must run first because getCompanyList ends in search(), which calls
     * notifyDataSetChanged on the adapter.
     */
    private void init() {
        initRv();
        getCompanyList();
    }

    void initRv() {


        adapter = new CompanyListAdapter(list);
        rvCompany.setAdapter(adapter);
        rvCompany.setLayoutManager(new GridLayoutManager(this, 4));
        // Adds a spacing decoration configured for the same four-column span as the grid layout
        // manager.
        rvCompany.addItemDecoration(new RecyclerItemDecoration(20, 4));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompanyDetailActivity.startCompanyDetailActivity(CompanyListActivity.this, list.get(position));
            }
        });
    }

    void getCompanyList() {
        // Reads HomeData saved in preferences under the HOME_DATA key. When it or its company list
        // is null, nothing is loaded and the grid stays empty with no message.
        HomeData homeData = Prefs.getObject(SpEnum.HOME_DATA.getType(), HomeData.class);
        if (homeData != null && homeData.companylist != null) {
            // An empty cached list shows a toast and returns before search(), so no additional
            // no-data toast is shown.
            if (homeData.companylist.isEmpty()) {
                ToastUtils.show("项目数据为空。");
                return;
            }
            allCompany.addAll(homeData.companylist);

            search(null);
        }

    }

    /**
     * A null or empty keyword copies every company. Otherwise it keeps the names that contain the
     * keyword as a case-sensitive substring; for example, "an" matches "Hangzhou" but not "HAN".
     * An empty result shows a toast, and the adapter is refreshed in either case.
     */
    private void search(String keyword) {
        list.clear();
        if (TextUtils.isEmpty(keyword)) {
            list.addAll(allCompany);
        } else {
            for (CompanyModel companyModel : allCompany) {
                if (companyModel.companyName.contains(keyword)) {
                    list.add(companyModel);
                }
            }
        }
        if (list.isEmpty()) {
            ToastUtils.show("暂无数据");
        }
        adapter.notifyDataSetChanged();
    }


    private void initView() {
        searchContent = findViewById(R.id.search_content);
        tvButtonSearch = findViewById(R.id.tv_button_search);
        rvCompany = findViewById(R.id.rv_company);
    }
}
