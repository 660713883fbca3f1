/*
 * Shows a checklist as pages in a ViewPager, one top-level item per page with its child rows, and
 * lets the user answer each row, attach images or video, and submit. initData fills the shared
 * dataList from one of three sources: the server, the local cache or the bundled default table. It
 * then calls setListener, which builds the adapter and wires the buttons. Attaching a file is a
 * two-step exchange: the upload button records the adapter and row, and chooseImages or
 * chooseVideo later append to that row and start its upload. checkData validates the whole list,
 * and submitCheckData flattens it into one request; both expect loading to have finished.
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
import com.evvilor.eli.adapter.CheckTableAdapter;
import com.evvilor.eli.db.dao.LocalProjectDao;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.fragment.base.BaseTableFragment;
import com.evvilor.eli.http.ServiceManager;
import com.evvilor.eli.javabean.CheckTableData;
import com.evvilor.eli.javabean.CheckTableLocalData;
import com.evvilor.eli.javabean.UpdateTableResult;
import com.evvilor.eli.javabean.UploadFileInfo;
import com.evvilor.eli.listener.OnUploadButtonClickListener;
import com.evvilor.eli.upload.UploadTaskHelper;
import com.evvilor.eli.util.LocalDataManager;
import com.evvilor.eli.util.ResArrUtils;
import com.devin.util.DateUtils;
import com.devin.util.GsonUtils;
import com.devin.util.ToastUtils;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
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

public class CheckTableFragment extends BaseTableFragment {

    /**
     * Single list shared by the adapter, validation, submission and the file callbacks, which all
     * read and change it in place. It stays null until initData's background work assigns it.
     */
    private List<CheckTableLocalData> dataList = null;
    private LocalProject localProject;
    /**
     * Compared with the TableActivity action constants: it picks the load source in initData and
     * decides whether submitCheckData sends a createDate.
     */
    private int projectAction;
    private ViewPager viewPager;
    private TextView tvButtonSave;
    private TextView tvButtonNext;
    /**
     * Recorded by the upload button click, so the later file-picker callback knows which adapter
     * to refresh.
     */
    private RecyclerView.Adapter currentAdapter;
    /**
     * Row index within the current page that the next chosen files attach to; the page itself is
     * read from viewPager when the callback runs.
     */
    private int currentPosition;

    /**
     * Passes the project and action through the arguments bundle, which onCreateView reads back
     * under the same two keys.
     */
    public static CheckTableFragment newInstance(LocalProject localProject, int projectAction) {
        CheckTableFragment fragment = new CheckTableFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("localProject", localProject);
        bundle.putInt("projectAction", projectAction);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check, container, false);
        // Both arguments are read before initData, because initData branches on projectAction and
        // uses localProject's ids.
        localProject = (LocalProject) getArguments().getSerializable("localProject");
        projectAction = getArguments().getInt("projectAction");
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        tvButtonSave = view.findViewById(R.id.tv_button_save);
        tvButtonNext = view.findViewById(R.id.tv_button_next);
    }

    private void initData() {
        // A server project loads the checklist from the server by evaluateID. Any other project
        // loads the local cache if this project exists locally, and otherwise the bundled default
        // table.
        if (projectAction == TableActivity.EDIT_SERVER_PROJECT) {
            //从服务器获取数据
            Map<String, Object> map = new ArrayMap<>();
            // The server project id is sent as evaluateID, while the local branch below looks the
            // project up by getId instead.
            map.put("evaluateID", localProject.getProjectId());
            ServiceManager.getApiService()
                    .getCheckTableData(map)
                    .compose(bindToLifecycle())
                    .compose(ResultTransformer.<List<CheckTableData>>transformer())
                    .compose(new DialogTransformer<List<CheckTableData>>(activity).transformer())
                    .subscribe(new CommonObserver<List<CheckTableData>>() {
                        @Override
                        public void onSuccess(final List<CheckTableData> list) {
                            //转化成本地数据结果
                            new Thread() {
                                @Override
                                public void run() {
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
                    });
        } else {
            Observable.create(new ObservableOnSubscribe<List<CheckTableLocalData>>() {
                @Override
                public void subscribe(ObservableEmitter<List<CheckTableLocalData>> emitter) throws Exception {
                    // Only a project already saved locally has a cache; otherwise the default
                    // table starts a fresh checklist.
                    if (LocalProjectDao.localProjectExists(localProject.getId())) {
                        dataList = LocalProjectDao.selectCheckTableCache(localProject.getId());
                        //判断有无缓存未上传的文件
                        for (CheckTableLocalData checkTableLocalData : dataList) {
                            for (CheckTableLocalData.ChildListBean childListBean : checkTableLocalData.childList) {
                                if (childListBean.uploadFileInfoList != null) {
                                    for (UploadFileInfo uploadFileInfo : childListBean.uploadFileInfoList) {
                                        // An empty url marks a file whose upload never completed.
                                        // If OkUpload still holds a task under its tag, that task
                                        // is restored; otherwise a new one is built. In both cases
                                        // the upload is started again.
                                        if (TextUtils.isEmpty(uploadFileInfo.url)) {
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
                        dataList = LocalDataManager.getCheckTableData(getContext());
                    }
                    // The emitted list is not used by the consumer, since setListener reads the
                    // field assigned just above.
                    emitter.onNext(dataList);
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())               // 被观察者运行在IO线程
                    .observeOn(AndroidSchedulers.mainThread())  // 观察者运行在主线程
                    .subscribe(new Consumer<List<CheckTableLocalData>>() {
                        @Override
                        public void accept(List<CheckTableLocalData> checkTableLocalData) throws Exception {
                            setListener();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure only a toast is shown, and the pager is left without an
                            // adapter.
                            ToastUtils.show("数据加载失败");
                        }
                    });
        }
    }

    /**
     * Copies the server model into the local model used by the adapter. checkResult "1" becomes
     * panDuan 1, "0" becomes 2 and "2" becomes 3, the inverse of the encoding in submitCheckData;
     * any other value leaves panDuan as the new bean has it.
     */
    private List<CheckTableLocalData> convertData(List<CheckTableData> list) {
        List<CheckTableLocalData> dataList = new ArrayList<>();
        for (CheckTableData checkTableData : list) {
            CheckTableLocalData data = new CheckTableLocalData();
            data.itemContent = checkTableData.getItemContent();
            data.itemNumber = checkTableData.getItemNumber();
            data.childList = new ArrayList<>();
            for (CheckTableData.ChildListBean childListBean : checkTableData.getChildList()) {
                CheckTableLocalData.ChildListBean bean = new CheckTableLocalData.ChildListBean();
                bean.itemContent = childListBean.getItemContent();
                bean.itemNumber = childListBean.getItemNumber();
                bean.item_code = childListBean.getItemCode();
                bean.isFill = childListBean.getIsFill();
                if (TextUtils.equals("0", childListBean.getCheckResult())) {
                    bean.panDuan = 2;
                } else if (TextUtils.equals("1", childListBean.getCheckResult())) {
                    bean.panDuan = 1;
                } else if (TextUtils.equals("2", childListBean.getCheckResult())) {
                    bean.panDuan = 3;
                }
                bean.explain = childListBean.getCheckResultDesc();
                // The period string is matched to its position in the resource array, so a value
                // equal to the third entry gives qiXian 2. Without a match, qiXian is left
                // unchanged. The array is fetched again for every child row.
                String[] qiXianArr = ResArrUtils.getQiXianArr(activity);
                for (int i = 0; i < qiXianArr.length; i++) {
                    if (TextUtils.equals(qiXianArr[i], childListBean.getGovernPeriod())) {
                        bean.qiXian = i;
                        break;
                    }
                }
                bean.date = childListBean.getGovernDate();
                bean.uploadFileInfoList = new ArrayList<>();
                for (CheckTableData.ChildListBean.ResourceListBean resourceListBean : childListBean.getResourceList()) {
                    // Each server resource becomes an UploadFileInfo built from the same values
                    // that submitCheckData later writes back as resourceUrl, realUrl,
                    // resourceFormat, width and height.
                    UploadFileInfo uploadFileInfo = new UploadFileInfo("", resourceListBean.getResourceUrl(),
                            resourceListBean.getRealUrl(), resourceListBean.getResourceFormat(),
                            resourceListBean.getWidth(), resourceListBean.getHeight());
                    bean.uploadFileInfoList.add(uploadFileInfo);
                }
                data.childList.add(bean);
            }
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * Must run after dataList is assigned, because the adapter and both click handlers read the
     * field directly.
     */
    private void setListener() {
        CheckTableAdapter adapter = new CheckTableAdapter(dataList, activity);
        adapter.setOnUploadButtonClickListener(new OnUploadButtonClickListener() {
            @Override
            public void uploadButtonClickListener(RecyclerView.Adapter adapter, int position) {
                // The adapter reports which row was tapped; the dialog result arrives later
                // through chooseImages or chooseVideo.
                currentAdapter = adapter;
                currentPosition = position;
                showChooseFileDialog(activity);
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page before the last shows a "next" button, and the last page turns it
                // into the sync button. With three pages, positions 0 and 1 show "下一步" and
                // position 2 shows "同步".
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
                // mListener comes from the base class and may be unset, so saving is simply
                // skipped then.
                if (mListener != null) {
                    mListener.onSaveButtonClick();
                }
            }
        });
        tvButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same last-page boundary as onPageSelected: earlier pages advance one
                // page, and the last page hands submission to the host.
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
        // Each picked image is appended to the row recorded by the upload button, on whatever page
        // is current now, and its upload starts at once. This assumes the page has not changed
        // since the button was tapped.
        for (PictureItem pictureItem : tempList) {
            List<UploadFileInfo> uploadFileInfoList = dataList.get(viewPager.getCurrentItem()).childList.
                    get(currentPosition).uploadFileInfoList;
            // The file type is sent as resourceFormat on submit.
            UploadFileInfo uploadFileInfo = new UploadFileInfo(pictureItem.pictureAbsPath, UploadFileInfo.IMAGE_FILE);
            uploadFileInfoList.add(uploadFileInfo);
            UploadTaskHelper.createUploadTask(uploadFileInfo).start();
        }
        // One refresh after the loop redraws the row with all new thumbnails.
        currentAdapter.notifyItemChanged(currentPosition);
    }

    @Override
    protected void chooseVideo(String path) {
        // Same targeting as chooseImages, but for one video file.
        List<UploadFileInfo> uploadFileInfoList = dataList.get(viewPager.getCurrentItem()).childList.get(
                currentPosition).uploadFileInfoList;
        UploadFileInfo uploadFileInfo = new UploadFileInfo(path, UploadFileInfo.VIDEO_FILE);
        uploadFileInfoList.add(uploadFileInfo);
        UploadTaskHelper.createUploadTask(uploadFileInfo).start();
        currentAdapter.notifyItemChanged(currentPosition);
    }

    @Override
    public boolean checkData() {
        // Scans the pages in order and stops at the first incomplete row: it jumps the pager to
        // that row's page, shows a toast and returns false. For each row it checks, in order,
        // panDuan, explain, qiXian and date, then pending files.
        for (int i = 0; i < dataList.size(); i++) {
            CheckTableLocalData checkTableLocalData = dataList.get(i);
            List<CheckTableLocalData.ChildListBean> childList = checkTableLocalData.childList;
            for (int j = 0; j < childList.size(); j++) {
                CheckTableLocalData.ChildListBean childListBean = childList.get(j);
                // panDuan 0 means no answer was chosen, because convertData only sets 1, 2 or 3.
                if (childListBean.panDuan == 0) {
                    ToastUtils.show("未选择[是/否/其他]选项");
                    viewPager.setCurrentItem(i);
                    return false;
                } else if (TextUtils.isEmpty(childListBean.explain)) {
                    ToastUtils.show("未填写[具体情况说明]内容");
                    viewPager.setCurrentItem(i);
                    return false;
                } else if (childListBean.qiXian == 0) {
                    ToastUtils.show("未选择[短/中/长期]选项");
                    viewPager.setCurrentItem(i);
                    return false;
                } else if (childListBean.qiXian == (ResArrUtils.getQiXianArr(activity).length - 1)) {
                    //不需要判断日期
                } else if (TextUtils.isEmpty(childListBean.date)) {
                    ToastUtils.show("未选择[完成日期]");
                    viewPager.setCurrentItem(i);
                    return false;
                }
                // Runs for every row that passed the checks above, so a file whose url is still
                // empty blocks submission even when the answers are complete.
                List<UploadFileInfo> uploadFileInfoList = childListBean.uploadFileInfoList;
                if (uploadFileInfoList != null && !uploadFileInfoList.isEmpty()) {
                    for (UploadFileInfo uploadFileInfo : uploadFileInfoList) {
                        if (TextUtils.isEmpty(uploadFileInfo.url)) {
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
     * Builds one request from every child row on every page. It does no validation itself, because
     * checking is done separately by checkData.
     */
    public void submitCheckData(CommonObserver<UpdateTableResult> observer) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (CheckTableLocalData checkTableLocalData : dataList) {
            for (CheckTableLocalData.ChildListBean childListBean : checkTableLocalData.childList) {
                Map<String, Object> map = new ArrayMap<>();
                map.put("itemCode", childListBean.item_code);
                // Encodes panDuan as 1 to "1", 2 to "0" and 3 to "2", with 0 (no answer) sent as
                // an empty string, mirroring convertData.
                map.put("checkResult", childListBean.panDuan == 0 ? "" : childListBean.panDuan == 1 ? "1" : childListBean.panDuan == 2 ? "0" : "2");
                map.put("checkResultDesc", childListBean.explain);
                // qiXian is used directly as an index into the period array, so a value outside
                // the array would throw here.
                map.put("governPeriod", ResArrUtils.getQiXianArr(getContext())[childListBean.qiXian]);
                map.put("governDate", childListBean.date);
                List<Map<String, Object>> resourceListMapList = new ArrayList<>();
                if (childListBean.uploadFileInfoList != null) {
                    for (UploadFileInfo uploadFileInfo : childListBean.uploadFileInfoList) {
                        Map<String, Object> resourceMap = new ArrayMap<>();
                        resourceMap.put("resourceFormat", uploadFileInfo.fileType);
                        resourceMap.put("resourceUrl", uploadFileInfo.url);
                        resourceMap.put("width", uploadFileInfo.width);
                        resourceMap.put("height", uploadFileInfo.height);
                        resourceMap.put("realUrl", uploadFileInfo.realUrl);
                        resourceListMapList.add(resourceMap);
                    }
                }
                map.put("resourceList", resourceListMapList);
                mapList.add(map);
            }
        }
        Map<String, Object> map = new ArrayMap<>();
        map.put("jsonData", mapList);
        map.put("evaluateID", localProject.getProjectId());
        map.put("projectType", 0);
        map.put("companyId", localProject.getCompanyId());
        // A new project stamps the current time as the creation date. A draft reuses the time
        // stored for the local project. A server project sends no createDate.
        if (projectAction == TableActivity.ADD_PROJECT) {
            long createDate = System.currentTimeMillis();
            map.put("createDate", DateUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", createDate));
        } else if (projectAction == TableActivity.EDIT_LOCAL_PROJECT) {
            long createDate = LocalProjectDao.selectCreateTime(localProject.getId());
            map.put("createDate", DateUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", createDate));
        }
        map.put("projectName", localProject.getProjectName());
        map.put("addUserName", userInfo.getNickName());
        map.put("createBy", userInfo.getUid());
        map.put("acount", userInfo.getApiCompany());
        GsonUtils.getJsonByObj(map);
        // The request is tied to the fragment's lifecycle and shows a progress dialog; the
        // caller's observer receives the unwrapped result.
        ServiceManager.getApiService()
                .updateCheckTable(map)
                .compose(bindToLifecycle())
                .compose(ResultTransformer.<UpdateTableResult>transformer())
                .compose(new DialogTransformer<UpdateTableResult>(activity).transformer())
                .subscribe(observer);
    }

    @Override
    public void unRegisterAllUploadListener() {
        if (dataList != null) {
            for (CheckTableLocalData checkTableLocalData : dataList) {
                for (CheckTableLocalData.ChildListBean childListBean : checkTableLocalData.childList) {
                    if (childListBean.uploadFileInfoList != null) {
                        for (UploadFileInfo info : childListBean.uploadFileInfoList) {
                            if (OkUpload.getInstance().hasTask(info.tag)) {
                                OkUpload.getInstance().getTask(info.tag).listeners.clear();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateProjectId(String projectId) {
        // Stores the server-assigned id so that later submissions send it as evaluateID.
        localProject.setProjectId(projectId);
    }

    /**
     * Returns the live list rather than a copy, and null before loading completes.
     */
    public List<CheckTableLocalData> getDataList() {
        return dataList;
    }
}
