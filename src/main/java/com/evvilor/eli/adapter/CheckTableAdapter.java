/*
 * Builds the pages of a ViewPager, one page per CheckTableLocalData in the list. Each page shows
 * the table's itemContent as a title over a divided vertical list of check rows drawn by a
 * CheckRowAdapter. The upload listener held here is copied into each row adapter when its page is
 * created, so it must be set before the pager builds its pages. Page views are attached to and
 * detached from the container here, and each page's root view is also its key object.
 */
package com.evvilor.eli.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilor.eli.R;
import com.evvilor.eli.javabean.CheckTableLocalData;
import com.evvilor.eli.listener.OnUploadButtonClickListener;

import java.util.List;

public class CheckTableAdapter extends PagerAdapter {

    private OnUploadButtonClickListener onUploadButtonClickListener;
    /**
     * Reassigned by initView on each instantiateItem call, these fields always point at the newest
     * page's views and are used only within that call.
     */
    private RecyclerView recyclerView;
    private TextView tvTableTitle;
    private Activity activity;
    private List<CheckTableLocalData> dataList;


    public void setOnUploadButtonClickListener(OnUploadButtonClickListener onUploadButtonClickListener) {
        this.onUploadButtonClickListener = onUploadButtonClickListener;
    }

    public CheckTableAdapter(List<CheckTableLocalData> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }


    @Override
    public int getCount() {
        // One page per table; changes to the list reach the pager only after notifyDataSetChanged.
        return dataList.size();
    }


    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The row adapter gets this same bean, so edits made on the page are written into the
        // objects in dataList.
        final CheckTableLocalData data = dataList.get(position);


        View view = View.inflate(container.getContext(), R.layout.item_check_table, null);
        // Must run before the fields below are used, because it points them at this page's views.
        initView(view);


        tvTableTitle.setText(data.itemContent);
        //下面是recyclerView的设置
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        CheckRowAdapter checkRowAdapter = new CheckRowAdapter(data, activity);
        checkRowAdapter.setOnUploadButtonClickListener(onUploadButtonClickListener);
        recyclerView.setAdapter(checkRowAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(container.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(container.getContext().getResources().getDrawable(R.drawable.shape_tab_divider));
        recyclerView.addItemDecoration(divider);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is keyed by its own view, so identity is the match test.
        return view == object;
    }


    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        tvTableTitle = view.findViewById(R.id.tv_table_title);
    }
}
