/*
 * Displays an analysis table as one ViewPager page per top-level group and lets the user fill in
 * each child row, attach images or videos, check the entries and submit them. onCreateView reads
 * the project and action from the arguments, binds the views, then initData fills dataList from
 * the server (when editing a server project) or from the local cache or default data; setListener
 * then builds the adapter and the buttons on the main thread. A row's upload button records the
 * row in currentAdapter and currentPosition, which chooseImages and chooseVideo use to append
 * files and start their uploads. submitAnalyzeData builds updateAnalyzeDataMap, then sends it
 * directly if the project has a server id, or after getRisk and consumeRisk succeed if it does
 * not.
 */
package com.evvilor.eli.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilor.eli.R;
import com.evvilor.eli.activity.TableActivity;
import com.evvilor.eli.adapter.AnalyzeTableAdapter;
import com.evvilor.eli.db.dao.LocalProjectDao;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.fragment.base.BaseTableFragment;
import com.evvilor.eli.http.ServiceManager;
import com.evvilor.eli.javabean.AnalyzeTableData;
import com.evvilor.eli.javabean.AnalyzeTableLocalData;
import com.evvilor.eli.javabean.UpdateTableResult;
import com.evvilor.eli.javabean.UploadFileInfo;
import com.evvilor.eli.javabean.response.ExecuteCommonResponse;
import com.evvilor.eli.listener.OnUploadButtonClickListener;
import com.evvilor.eli.upload.UploadTaskHelper;
import com.evvilor.eli.util.LocalDataManager;
import com.evvilor.eli.util.ResArrUtils;
import com.devin.util.DateUtils;
import com.devin.util.GsonUtils;
import com.devin.util.ToastUtils;
import com.lib.http.result.HttpRespException;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observable.SchedulerTransformer;
import com.lib.http.rxjava.observer.CommonObserver;
import com.lzy.okserver.OkUpload;

import devin.com.picturepicker.javabean.PictureItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分析表
 */

public class AnalyzeTableFragment extends BaseTableFragment {
    /**
     * Holds one page per entry of dataList; its current item is the group index that chooseImages,
     * chooseVideo and the next button work on.
     */
    private ViewPager viewPager;

    private TextView tvButtonSave, tvButtonNext;

    /**
     * Taken from the arguments; an empty or null projectId means the project has no server record
     * yet, which decides the submit path.
     */
    private LocalProject localProject;
    /**
     * One of the TableActivity action constants; it chooses both the load source in initData and
     * whether createDate is sent on submit.
     */
    private int projectAction;

    /**
     * Stays null until initData has loaded it; the adapter, checkData, submitAnalyzeData and the
     * file choosers all read and change this same list in place.
     */
    private List<AnalyzeTableLocalData> dataList = null;
    /**
     * The inner row adapter and child index of the last upload-button click; a picker result is
     * attached to that child of the current page.
     */
    private RecyclerView.Adapter currentAdapter;
    private int currentPosition;

    /**
     * The project and action go into the arguments bundle, so Android hands them back when it
     * recreates the fragment.
     */
    public static AnalyzeTableFragment newInstance(LocalProject localProject, int projectAction) {
        AnalyzeTableFragment fragment = new AnalyzeTableFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("localProject", localProject);
        bundle.putInt("projectAction", projectAction);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because the load callbacks call setListener, which
        // uses viewPager and the buttons.
        View rootView = inflater.inflate(R.layout.fragment_analyze, container, false);
        localProject = (LocalProject) getArguments().getSerializable("localProject");
        // A missing action defaults to ADD_PROJECT, the local-load branch.
        projectAction = getArguments().getInt("projectAction", TableActivity.ADD_PROJECT);
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView(View rootView) {
        viewPager = rootView.findViewById(R.id.viewPager);
        tvButtonSave = rootView.findViewById(R.id.tv_button_save);
        tvButtonNext = rootView.findViewById(R.id.tv_button_next);
    }

    private void initData() {
        // Only a server project loads from the network; every other action takes the local branch
        // below.
        if (projectAction == TableActivity.EDIT_SERVER_PROJECT) {
            //从服务器获取分析表数据
            Map<String, Object> params = new ArrayMap<>();
            // The server looks the table up by the project's server id, so localProject must
            // already have one on this path.
            params.put("evaluateID", localProject.getProjectId());

            // The response list is in server form and is converted by convertData before the
            // adapter can use it.
            ServiceManager.getApiService().getAnalyzeTableData(params)
                    .compose(bindToLifecycle())
                    .compose(ResultTransformer.transformer())
                    .compose(new DialogTransformer(activity).transformer())
                    .subscribe(new CommonObserver<List<AnalyzeTableData>>() {
                        @Override
                        public void onSuccess(final List<AnalyzeTableData> list) {
                            // The conversion runs on a plain thread, and setListener is posted
                            // back with runOnUiThread because it creates the adapter and changes
                            // views.
                            new Thread() {
                                @Override
                                public void run() {
                                    // dataList is set before setListener is posted, so the adapter
                                    // is built from the converted list.
                                    dataList = convertData(list);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setListener();
                                        }
                                    });
                                }
                            }.start();
                        }

                        @Override
                        public void onFailed(HttpRespException responseException) {
                            // Only the base observer's failure handling runs; the pager gets no
                            // adapter, so the table stays empty.
                            super.onFailed(responseException);
                        }
                    });
        } else {
            // Local loading reads the database on the io scheduler and delivers to the main
            // thread, where setListener may touch views.
            Observable.create(new ObservableOnSubscribe<List<AnalyzeTableLocalData>>() {
                @Override
                public void subscribe(ObservableEmitter<List<AnalyzeTableLocalData>> e) throws Exception {
                    // A project already saved on this device takes its rows from the cache, and
                    // any file still missing a server url gets its upload started again.
                    if (LocalProjectDao.localProjectExists(localProject.getId())) {
                        //已存在本地
                        dataList = LocalProjectDao.selectAnalyzeTableCache(localProject.getId());

                        for (AnalyzeTableLocalData analyzeTableLocalData : dataList) {
                            for (AnalyzeTableLocalData.ChildListBean childListBean : analyzeTableLocalData.childList) {
                                if (childListBean.uploadFileInfoList != null) {
                                    for (UploadFileInfo uploadFileInfo : childListBean.uploadFileInfoList) {
                                        // An empty url marks a file whose upload did not finish;
                                        // files with a url are skipped.
                                        if (TextUtils.isEmpty(uploadFileInfo.url)) {
                                            //还未上传完毕，恢复任务
                                            if (OkUpload.getInstance().hasTask(uploadFileInfo.tag)) {
                                                UploadTaskHelper.restoreUploadTask(uploadFileInfo).start();
                                            } else {
                                                UploadTaskHelper.createUploadTask(uploadFileInfo).start();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        //未存在本地
                        dataList = LocalDataManager.getAnalyzeTableData(getContext());
                    }
                    // The consumer ignores the emitted list and setListener reads the dataList
                    // field, which was assigned above.
                    e.onNext(dataList);
                    e.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())//生产在异步线程
                    .observeOn(AndroidSchedulers.mainThread())//订阅在主线程
                    .subscribe(new Consumer<List<AnalyzeTableLocalData>>() {
                        @Override
                        public void accept(List<AnalyzeTableLocalData> list) throws Exception {
                            setListener();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On any load error only a toast is shown and no adapter is set.
                            ToastUtils.show("数据加载失败");
                        }
                    });
        }
    }

    //转换格式
    private List<AnalyzeTableLocalData> convertData(List<AnalyzeTableData> list) {
        // Copies each server group and child into the local form: yes/no becomes the panDuan code,
        // level texts become array indexes, and resources become UploadFileInfo entries.
        List<AnalyzeTableLocalData> localDataList = new ArrayList<>();
        for (AnalyzeTableData analyzeTableData : list) {
            AnalyzeTableLocalData analyzeTableLocalData = new AnalyzeTableLocalData();
            analyzeTableLocalData.itemContent = analyzeTableData.getItemContent();
            analyzeTableLocalData.itemNumber = analyzeTableData.getItemNumber();
            analyzeTableLocalData.childList = new ArrayList<>();
            for (AnalyzeTableData.ChildListBean childListBean : analyzeTableData.getChildList()) {
                AnalyzeTableLocalData.ChildListBean localChildListBean = new AnalyzeTableLocalData.ChildListBean();
                localChildListBean.itemNumber = childListBean.getItemNumber();
                localChildListBean.itemContent = childListBean.getItemContent();
                localChildListBean.projectCode = childListBean.getProjectCode();

                // Server "0" maps to panDuan 2 and "1" to 1; any other value leaves panDuan unset
                // here.
                if (TextUtils.equals("0", childListBean.getIsTally())) {
                    localChildListBean.panDuan = 2;//否
                } else if (TextUtils.equals("1", childListBean.getIsTally())) {
                    localChildListBean.panDuan = 1;//是
                }
                localChildListBean.xianZhuang = childListBean.getStatusQuo();
                localChildListBean.weiHai = childListBean.getMaybeHarm();

                // The server text is turned back into an index by matching it against the resource
                // array; if texts repeat the last match wins, and no match leaves yinHuan unset.
                // For example, a hiddenLevel equal to element 2 gives yinHuan 2, while a match on
                // element 0 will still fail checkData.
                String[] yinHuanArr = ResArrUtils.getYinHuanArr(activity);
                for (int i = 0; i < yinHuanArr.length; i++) {
                    if (TextUtils.equals(yinHuanArr[i], childListBean.getHiddenLevel())) {
                        localChildListBean.yinHuan = i;
                    }
                }
                // Same matching for qiXian; checkData treats the last element's index as the
                // period that needs no date.
                String[] qiXianArr = ResArrUtils.getQiXianArr(activity);
                for (int i = 0; i < qiXianArr.length; i++) {
                    if (TextUtils.equals(qiXianArr[i], childListBean.getGovernPeriod())) {
                        localChildListBean.qiXian = i;
                    }
                }
                localChildListBean.date = childListBean.getGovernDate();
                localChildListBean.fenXi = childListBean.getDifferenceAnalysis();

                // Server resources get an empty local path but a filled url, so checkData counts
                // them as finished uploads.
                localChildListBean.uploadFileInfoList = new ArrayList<>();
                for (AnalyzeTableData.ChildListBean.ResourceListBean resourceListBean : childListBean.getResourceList()) {
                    UploadFileInfo uploadFileInfo = new UploadFileInfo("", resourceListBean.getResourceUrl(),
                            resourceListBean.getRealUrl(), resourceListBean.getResourceFormat(),
                            resourceListBean.getWidth(), resourceListBean.getHeight());
                    localChildListBean.uploadFileInfoList.add(uploadFileInfo);
                }
                analyzeTableLocalData.childList.add(localChildListBean);
            }
            localDataList.add(analyzeTableLocalData);
        }
        return localDataList;
    }

    private void setListener() {
        // Runs on the main thread once dataList is loaded; each call builds a new adapter over the
        // current list.
        final AnalyzeTableAdapter analyzeTableAdapter = new AnalyzeTableAdapter(dataList, activity);
        analyzeTableAdapter.setOnUploadButtonClickListener(new OnUploadButtonClickListener() {
            @Override
            public void uploadButtonClickListener(RecyclerView.Adapter adapter, int position) {
                // The listener passes the inner row adapter and the child position; both are kept
                // so the file chosen in the dialog can be attached to that row later.
                currentAdapter = adapter;
                currentPosition = position;

                // The dialog comes from the base class, and its result returns through
                // chooseImages or chooseVideo.
                showChooseFileDialog(activity);
            }
        });
        viewPager.setAdapter(analyzeTableAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page before the last shows the next-step style, and the last page turns
                // the button into the blue sync button; with 3 pages, pages 0 and 1 show next and
                // page 2 shows sync.
                if (position < dataList.size() - 1) {
                    tvButtonNext.setText("下一步");
                    tvButtonNext.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tvButtonNext.setBackgroundResource(R.drawable.shape_btn_white_bg);
                } else {
                    tvButtonNext.setText("同步");
                    tvButtonNext.setTextColor(Color.WHITE);
                    tvButtonNext.setBackgroundResource(R.drawable.shape_btn_blue_bg);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is left to the host listener; mListener may be null, in which case the
                // click does nothing.
                if (mListener != null) {
                    mListener.onSaveButtonClick();
                }
            }
        });
        tvButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button moves to the next page, or asks the host to submit when it is on
                // the last page; it matches the label set in onPageSelected.
                if (viewPager.getCurrentItem() < dataList.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    if (mListener != null) {
                        mListener.onSubmitButtonClick();
                    }
                }
            }
        });
    }


    @Override
    protected void chooseImages(List<PictureItem> tempList) {
        // Each picked picture becomes an image UploadFileInfo, is appended to the chosen child and
        // starts uploading at once; the row is redrawn once after the loop.
        for (PictureItem pictureItem : tempList) {
            // The row is found as page viewPager.getCurrentItem(), then child currentPosition, so
            // both must still point at the row whose upload button was pressed.
            List<UploadFileInfo> uploadFileInfoList = dataList.get(viewPager.getCurrentItem()).childList.get(currentPosition).uploadFileInfoList;
            // submitAnalyzeData sends the file type as resourceFormat.
            UploadFileInfo uploadFileInfo = new UploadFileInfo(pictureItem.pictureAbsPath, UploadFileInfo.IMAGE_FILE);
            uploadFileInfoList.add(uploadFileInfo);
            //添加上传任务
            UploadTaskHelper.createUploadTask(uploadFileInfo).start();
        }
        currentAdapter.notifyItemChanged(currentPosition);
    }

    @Override
    protected void chooseVideo(String videoPath) {
        // A single video is attached the same way as an image, with the video file type, and its
        // upload starts at once.
        List<UploadFileInfo> uploadFileInfoList = dataList.get(viewPager.getCurrentItem()).childList.get(currentPosition).uploadFileInfoList;
        UploadFileInfo uploadFileInfo = new UploadFileInfo(videoPath, UploadFileInfo.VIDEO_FILE);
        uploadFileInfoList.add(uploadFileInfo);
        //添加上传任务
        UploadTaskHelper.createUploadTask(uploadFileInfo).start();
        // Only the clicked row is redrawn through its own inner adapter, not the whole pager.
        currentAdapter.notifyItemChanged(currentPosition);
    }

    @Override
    public boolean checkData() {
        for (int i = 0; i < dataList.size(); i++) {
            AnalyzeTableLocalData analyzeTableLocalData = dataList.get(i);
            List<AnalyzeTableLocalData.ChildListBean> childList = analyzeTableLocalData.childList;
            for (int j = 0; j < childList.size(); j++) {
                AnalyzeTableLocalData.ChildListBean childListBean = childList.get(j);
                if (childListBean.panDuan == 0) {
                    ToastUtils.show("未选择[判断]选项");
                    viewPager.setCurrentItem(i);
                    return false;
                }
                if (TextUtils.isEmpty(childListBean.xianZhuang)) {
                    ToastUtils.show("未填写[现状]内容");
                    viewPager.setCurrentItem(i);
                    return false;
                }
                if (TextUtils.isEmpty(childListBean.weiHai)) {
                    ToastUtils.show("未填写[可能导致的危害]内容");
                    viewPager.setCurrentItem(i);
                    return false;
                }
                if (childListBean.yinHuan == 0) {
                    ToastUtils.show("未选择[隐患]选项");
                    viewPager.setCurrentItem(i);
                    return false;
                }
                if (childListBean.qiXian == 0) {
                    ToastUtils.show("未选择[短/中/长期]选项");
                    viewPager.setCurrentItem(i);
                    return false;
                }
                // Every period except the last needs a completion date; with a 4-element period
                // array, qiXian 3 skips the date check and 1 or 2 need one.
                if (childListBean.qiXian != ResArrUtils.getQiXianArr(activity).length - 1) {
                    //长期不需要填日期
                    if (TextUtils.isEmpty(childListBean.date)) {
                        ToastUtils.show("未选择[完成日期]");
                        viewPager.setCurrentItem(i);
                        return false;
                    }
                }
                if (TextUtils.isEmpty(childListBean.fenXi)) {
                    ToastUtils.show("未填写[与标准的差距分析]内容");
                    viewPager.setCurrentItem(i);
                    return false;
                }
                // Submission is blocked while any attached file has an empty url, that is, while
                // its upload has not finished.
                List<UploadFileInfo> uploadFileInfoList = childListBean.uploadFileInfoList;
                if (uploadFileInfoList != null && !uploadFileInfoList.isEmpty()) {
                    for (UploadFileInfo uploadFileInfo : uploadFileInfoList) {
                        if (TextUtils.isEmpty(uploadFileInfo.url)) {
                            //还未上传完毕
                            viewPager.setCurrentItem(i);
                            ToastUtils.show("[" + childListBean.itemContent + "]尚有文件未上传完成");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Both are kept as fields because the request finishes asynchronously after getRisk and
     * consumeRisk; updateAnalyzeTable reads them at the end of that chain.
     */
    CommonObserver<UpdateTableResult> updateAnalyzeDataObserver;
    /**
     * The same map is reused on every submit, and each submit writes its keys again.
     */
    Map<String, Object> updateAnalyzeDataMap = new ArrayMap<>();

    /**
     * 提交分析表填写的数据
     */
    public void submitAnalyzeData(CommonObserver<UpdateTableResult> updateAnalyzeDataObserver) {
        // The caller's observer receives the final update result; nothing here reports success
        // itself.
        this.updateAnalyzeDataObserver = updateAnalyzeDataObserver;

        //更新分析表信息参数
        List<Map<String, Object>> jsonDataList = new ArrayList<>();
        for (AnalyzeTableLocalData analyzeTableLocalData : dataList) {
            for (AnalyzeTableLocalData.ChildListBean childListBean : analyzeTableLocalData.childList) {
                Map<String, Object> jsonDataMap = new ArrayMap<>();
                String panDuan;
                // Reverses the convertData mapping: panDuan 1 sends "1", 0 sends an empty string,
                // and any other value, such as 2, sends "0".
                if (childListBean.panDuan == 0) {
                    panDuan = "";
                } else if (childListBean.panDuan == 1) {
                    panDuan = "1";
                } else {
                    panDuan = "0";
                }
                jsonDataMap.put("isTally", panDuan);
                jsonDataMap.put("projectCode", childListBean.projectCode);
                jsonDataMap.put("statusQuo", childListBean.xianZhuang);
                jsonDataMap.put("maybeHarm", childListBean.weiHai);
                // The stored indexes are turned back into their array texts; yinHuan 2 sends the
                // third element of the level array.
                jsonDataMap.put("hiddenLevel", ResArrUtils.getYinHuanArr(getContext())[childListBean.yinHuan]);
                jsonDataMap.put("governPeriod", ResArrUtils.getQiXianArr(getContext())[childListBean.qiXian]);
                jsonDataMap.put("governDate", childListBean.date);
                jsonDataMap.put("differenceAnalysis", childListBean.fenXi);
                List<Map<String, Object>> resourceListMapList = new ArrayList<>();

                // Every attached file is sent with its server url, size and real path; a child
                // with no files sends an empty resource list.
                if (childListBean.uploadFileInfoList != null) {
                    for (UploadFileInfo uploadFileInfo : childListBean.uploadFileInfoList) {
                        Map<String, Object> resourceMap = new ArrayMap<>();
                        resourceMap.put("resourceFormat", uploadFileInfo.fileType);
                        resourceMap.put("resourceUrl", uploadFileInfo.url);
                        resourceMap.put("width", uploadFileInfo.width);
                        resourceMap.put("height", uploadFileInfo.height);
                        //真实路径
                        resourceMap.put("realUrl", uploadFileInfo.realUrl);
                        resourceListMapList.add(resourceMap);
                    }
                }

                jsonDataMap.put("resourceList", resourceListMapList);
                jsonDataList.add(jsonDataMap);
            }
        }
        // Each child of every group becomes one flat jsonData entry, so group boundaries are not
        // kept in the request.
        updateAnalyzeDataMap.put("jsonData", jsonDataList);
        updateAnalyzeDataMap.put("evaluateID", localProject.getProjectId());//本地项目可以没有evaluateId

        updateAnalyzeDataMap.put("projectType", 0);
        updateAnalyzeDataMap.put("companyId", localProject.getCompanyId());//企业id

        if (projectAction == TableActivity.ADD_PROJECT) {
            long createDate = System.currentTimeMillis();
            // A new project stamps the current time, a draft reuses the stored local creation
            // time, and a server project sends no createDate.
            updateAnalyzeDataMap.put("createDate", DateUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", createDate));
        } else if (projectAction == TableActivity.EDIT_LOCAL_PROJECT) {
            // For a local draft the creation time is read from the database by the local row id.
            long createDate = LocalProjectDao.selectCreateTime(localProject.getId());
            updateAnalyzeDataMap.put("createDate", DateUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", createDate));
        }

        updateAnalyzeDataMap.put("projectName", localProject.getProjectName());//项目名称
        updateAnalyzeDataMap.put("addUserName", userInfo.getNickName());
        updateAnalyzeDataMap.put("createBy", userInfo.getUid());

        // updateAnalyzeTable replaces this key with the company account before the request is
        // made.
        updateAnalyzeDataMap.put("acount", userInfo.getUid());//账号
        GsonUtils.getJsonByObj(updateAnalyzeDataMap);
        // A project without a server id must first pass the balance check and consumption; a
        // project with one is updated at once.
        if (localProject.getProjectId() == null || localProject.getProjectId().equals("")) {
            //新增项目，需要减余额
            getRisk();
        } else {
            //修改项目，直接修改
            updateAnalyzeTable();
        }
    }

    //风险剩余数量
    private void getRisk() {
        // Asks for the remaining balance; the reply is a raw JSON string that is parsed by hand
        // instead of going through ResultTransformer.
        Map<String, Object> map = new android.util.ArrayMap<>();
        map.put("ProductCode", "hzx");
        map.put("Type", "risk");
        ServiceManager.getApiService().getRiskCount(map)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformer.transformer())
                .compose(new DialogTransformer(getActivity()).transformer())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String message = jsonObj.optString("_MESSAGE");
                            int status = jsonObj.optInt("_STATUS");
                            // Only a success status whose balance is above zero goes on to
                            // consumeRisk; a balance of "0" shows a toast and nothing is
                            // submitted.
                            if (status == ExecuteCommonResponse.CODE_SUCCESS) {
                                Integer balance = Integer.parseInt(jsonObj.optString("balance"));
                                if (balance > 0) {
                                    consumeRisk();
                                } else {
                                    ToastUtils.show("数量不足");
                                }
                            } else {
                                ToastUtils.show(message);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged, and the submit stops
                            // without any message to the user.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(HttpRespException responseException) {
                        super.onFailed(responseException);
                    }
                });
    }

    //风险消费数量
    void consumeRisk() {
        // Sends the same product and type parameters as getRisk to consume one unit before the new
        // project is uploaded.
        Map<String, Object> map = new android.util.ArrayMap<>();
        map.put("ProductCode", "hzx");
        map.put("Type", "risk");

        ServiceManager.getApiService().consumeRiskCount(map)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformer.transformer())
                .compose(new DialogTransformer(getActivity()).transformer())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            // The reply is parsed by hand like the balance reply; a parse failure
                            // is only logged and no update is sent.
                            JSONObject jsonObj = new JSONObject(s);
                            String message = jsonObj.optString("_MESSAGE");
                            int status = jsonObj.optInt("_STATUS");
                            // The update is sent only after the server reports success for the
                            // consumption.
                            if (status == ExecuteCommonResponse.CODE_SUCCESS) {
                                //更新分析表
                                updateAnalyzeTable();
                            } else {
                                ToastUtils.show(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(HttpRespException responseException) {
                        super.onFailed(responseException);
                    }
                });
    }

    //更新分析表
    void updateAnalyzeTable() {
        // Overwrites the account set in submitAnalyzeData with the company account, then sends the
        // prepared map to the observer given to submitAnalyzeData.
        updateAnalyzeDataMap.put("acount", userInfo.getApiCompany());//企业账号
        ServiceManager.getApiService().updateAnalyzeTable(updateAnalyzeDataMap)
                .compose(bindToLifecycle())
                .compose(ResultTransformer.transformer())
                .compose(new DialogTransformer(activity).transformer())
                .subscribe(updateAnalyzeDataObserver);
    }

    @Override
    public void unRegisterAllUploadListener() {
        if (dataList != null) {
            for (AnalyzeTableLocalData analyzeTableLocalData : dataList) {
                for (AnalyzeTableLocalData.ChildListBean childListBean : analyzeTableLocalData.childList) {
                    if (childListBean.uploadFileInfoList != null) {
                        for (UploadFileInfo uploadFileInfo : childListBean.uploadFileInfoList) {
                            if (OkUpload.getInstance().hasTask(uploadFileInfo.tag)) {
                                OkUpload.getInstance().getTask(uploadFileInfo.tag).listeners.clear();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateProjectId(String projectId) {
        // Once a server id is stored, a later submitAnalyzeData call takes the direct update path
        // instead of consuming balance again.
        localProject.setProjectId(projectId);
    }


    /**
     * Returns the live list that the adapter edits, or null if loading has not finished.
     */
    public List<AnalyzeTableLocalData> getDataList() {
        return dataList;
    }


}
