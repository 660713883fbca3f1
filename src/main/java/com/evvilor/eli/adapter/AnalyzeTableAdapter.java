/*
 * Builds the pages of a ViewPager, one page per AnalyzeTableLocalData in the list. Each page shows
 * the table's itemContent as its title above a vertical list of rows, drawn by an
 * AnalyzeRowAdapter with divider lines between them. The upload listener stored here is passed to
 * each row adapter when its page is built, so it must be set before pages are created to reach
 * them. Each page view is added to and removed from the container directly, and that same view is
 * the key object the pager tracks.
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
import com.evvilor.eli.javabean.AnalyzeTableLocalData;
import com.evvilor.eli.listener.OnUploadButtonClickListener;

import java.util.List;

public class AnalyzeTableAdapter extends PagerAdapter {

    private OnUploadButtonClickListener onUploadButtonClickListener;
    /**
     * These hold the views of the page built most recently. initView reassigns them on each
     * instantiateItem call, so they are only meaningful inside that call.
     */
    private RecyclerView recyclerView;
    private TextView tvTableTitle;
    private Activity activity;
    private List<AnalyzeTableLocalData> dataList;

    public void setOnUploadButtonClickListener(OnUploadButtonClickListener onUploadButtonClickListener) {
        this.onUploadButtonClickListener = onUploadButtonClickListener;
    }

    public AnalyzeTableAdapter(List<AnalyzeTableLocalData> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The page count follows the list size; after the list changes, the pager only picks it up
        // once notifyDataSetChanged is called.
        return dataList.size();
    }


    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflates with no parent, wires the title and the row list, then adds the view to the
        // container itself and returns it. isViewFromObject depends on the returned key being this
        // same view.
        final AnalyzeTableLocalData data = dataList.get(position);

        View view = View.inflate(container.getContext(), R.layout.item_analyze_table, null);
        initView(view);


        tvTableTitle.setText(data.itemContent);
        //下面是recyclerView的设置
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        AnalyzeRowAdapter analyzeRowAdapter = new AnalyzeRowAdapter(data, activity);
        // Hands over whatever listener is set at this moment; a listener set later does not reach
        // pages that are already built.
        analyzeRowAdapter.setOnUploadButtonClickListener(onUploadButtonClickListener);
        recyclerView.setAdapter(analyzeRowAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(container.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(container.getContext().getResources().getDrawable(R.drawable.shape_tab_divider));
        recyclerView.addItemDecoration(divider);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison is enough because each page's key object is its own root view.
        return view == object;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        tvTableTitle = view.findViewById(R.id.tv_table_title);
    }
}
