/*
 * Hosts two table fragments for one project, an analysis table and a check table, which the user
 * switches between with a radio group. On leaving, the user decides whether the edits are stored
 * as a local draft. The static start methods build or pass a LocalProject and tag it with one of
 * three action codes, which onCreate reads back from the intent and hands to both fragments.
 * Submitting runs in a fixed chain: analysis data goes first, and its result supplies the server
 * project id. That id is pushed into the project, both fragments and the local database before the
 * check data is sent, and full success deletes the draft and closes the screen.
 */
package com.evvilor.eli.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvilor.eli.R;
import com.evvilor.eli.activity.base.BaseActivity;
import com.evvilor.eli.db.dao.LocalProjectDao;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.fragment.AnalyzeTableFragment;
import com.evvilor.eli.fragment.CheckTableFragment;
import com.evvilor.eli.fragment.base.BaseTableFragment;
import com.evvilor.eli.javabean.UpdateTableResult;
import com.evvilor.eli.javabean.model.ProjectModel;
import com.devin.util.ToastUtils;
import com.lib.http.result.HttpRespException;
import com.lib.http.rxjava.observer.CommonObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TableActivity extends BaseActivity implements BaseTableFragment.OnFragmentButtonClickListener {

    /**
     * Source-only marker for ints meant to be one of the three action constants below; it adds no
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProjectAction {

    }

    public static final int ADD_PROJECT = 1;//主动添加项目
    public static final int EDIT_LOCAL_PROJECT = 2;//编辑本地草稿
    public static final int EDIT_SERVER_PROJECT = 3;//编辑服务器项目

    private RadioGroup rgTable;
    private RadioButton rbAnalyze;
    private RadioButton rbCheck;
    private FrameLayout flFragmentContainer;

    private AnalyzeTableFragment analyzeTableFragment;
    private CheckTableFragment checkTableFragment;
    private BaseTableFragment currentFragment;

    private LocalProject localProject;
    @ProjectAction
    private int currentProjectAction;


    /**
     * Starts a brand-new project whose local id is the current time in milliseconds turned into a
     * string; no server project id is set yet.
     */
    public static void startTableActivity(Activity activity, String projectName, String companyId, String companyName) {
        LocalProject localProject = new LocalProject();
        localProject.setId(System.currentTimeMillis() + "");
        localProject.setProjectName(projectName);
        localProject.setCompanyId(companyId);
        localProject.setCompanyName(companyName);
        startTableActivity(activity, localProject, ADD_PROJECT);
    }

    /**
     * Reopens a saved draft unchanged, keeping its existing local id so later saves, id updates
     * and deletes target the same stored record.
     */
    public static void startTableActivity(Activity activity, LocalProject localProject) {
        startTableActivity(activity, localProject, EDIT_LOCAL_PROJECT);
    }

    /**
     * Opens a project that already exists on the server: a fresh time-based local id is made, the
     * server id goes into projectId, and no company id is copied from the model.
     */
    public static void startTableActivity(Activity activity, ProjectModel projectModel) {
        LocalProject localProject = new LocalProject();
        localProject.setId(System.currentTimeMillis() + "");
        localProject.setProjectName(projectModel.project_name);
        localProject.setProjectId(projectModel.id);
        localProject.setCompanyName(projectModel.companyName);
        startTableActivity(activity, localProject, EDIT_SERVER_PROJECT);
    }

    /**
     * Single place where the intent extras are written; the keys must match the ones read in
     * onCreate, and LocalProject travels as a Serializable extra.
     */
    private static void startTableActivity(Activity activity, LocalProject localProject, @ProjectAction int projectAction) {
        Intent intent = new Intent(activity, TableActivity.class);
        intent.putExtra("localProject", localProject);
        intent.putExtra("projectAction", projectAction);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);

        localProject = (LocalProject) getIntent().getSerializableExtra("localProject");
        // A missing action extra falls back to ADD_PROJECT.
        currentProjectAction = getIntent().getIntExtra("projectAction", ADD_PROJECT);
        initView();
        setListener();

        // On a first start both fragments are created fresh; after recreation the fragment manager
        // may already hold them under their class-name tags, so they are looked up instead, and
        // only the check fragment is rebuilt if absent.
        if (savedInstanceState == null) {
            analyzeTableFragment = AnalyzeTableFragment.newInstance(localProject, currentProjectAction);
            checkTableFragment = CheckTableFragment.newInstance(localProject, currentProjectAction);
        } else {
            analyzeTableFragment = (AnalyzeTableFragment) getSupportFragmentManager().findFragmentByTag(AnalyzeTableFragment.class.getName());
            checkTableFragment = (CheckTableFragment) getSupportFragmentManager().findFragmentByTag(CheckTableFragment.class.getName());
            if (checkTableFragment == null) {
                checkTableFragment = CheckTableFragment.newInstance(localProject, currentProjectAction);
            }
        }
        // The check fragment is added first (after recreation only if the fragment manager does
        // not hold it already) and recorded as current, so the following changeFragment hides it
        // and adds or shows the analysis fragment, making analysis the visible tab on open.
        if (!checkTableFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, checkTableFragment, CheckTableFragment.class.getName()).commitAllowingStateLoss();
        }
        currentFragment = checkTableFragment;

        changeFragment(analyzeTableFragment);
    }

    private void initView() {
        rgTable = findViewById(R.id.rg_table);
        rbAnalyze = findViewById(R.id.rb_analyze);
        rbCheck = findViewById(R.id.rb_check);
        flFragmentContainer = findViewById(R.id.fl_fragment_container);
    }

    private void setListener() {
        // Any checked id other than the analysis button selects the check fragment.
        rgTable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_analyze) {
                    changeFragment(analyzeTableFragment);
                } else {
                    changeFragment(checkTableFragment);
                }
            }
        });
    }

    /**
     * Switches tabs by hiding rather than removing fragments, so each keeps its views and entered
     * data; a fragment not yet attached is added with its class name as tag, the same tag onCreate
     * looks up after recreation. Choosing the current fragment does nothing.
     */
    private void changeFragment(BaseTableFragment toFragment) {
        if (currentFragment != toFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (!toFragment.isAdded()) {
                transaction.add(R.id.fl_fragment_container, toFragment, toFragment.getClass().getName());
                transaction.commitAllowingStateLoss();
            } else {
                transaction.show(toFragment);
                transaction.commitAllowingStateLoss();
            }
            currentFragment = toFragment;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the user must first choose in the dialog whether
        // to keep a draft.
        showSaveDraftDialog();
    }

    private void showSaveDraftDialog() {
        new AlertDialog.Builder(this)
                .setMessage("是否暂存本次改动？")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDraft();
                        finish();
                    }
                })
                .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Stores the project together with both fragments' current rows through the DAO and confirms
     * with a toast; reached from the back dialog and from the fragments' save button.
     */
    private void saveDraft() {
        LocalProjectDao.insertLocalProject(
                localProject,
                analyzeTableFragment.getDataList(),
                checkTableFragment.getDataList());
        ToastUtils.show("数据已暂存至本地");
    }

    @Override
    public void onSaveButtonClick() {
        saveDraft();
    }

    @Override
    public void onSubmitButtonClick() {

        submitData();//直接提交项目
    }

    /**
     * The uploads are nested so the check data is sent only after the analysis call returns the
     * evaluate id; a failure at either step shows the same toast and leaves the activity and the
     * draft in place.
     */
    private void submitData() {
        // Both forms are checked first; the first problem is shown on its own tab and nothing is
        // sent.
        if (!analyzeTableFragment.checkData()) {
            rbAnalyze.setChecked(true);
            return;
        }
        if (!checkTableFragment.checkData()) {
            rbCheck.setChecked(true);
            return;
        }
        analyzeTableFragment.submitAnalyzeData(new CommonObserver<UpdateTableResult>() {
            @Override
            public void onSuccess(final UpdateTableResult updateTableResult) {
                final String projectId = updateTableResult.getEvaluateID();
                localProject.setProjectId(projectId);
                analyzeTableFragment.updateProjectId(projectId);
                checkTableFragment.updateProjectId(projectId);
                // The id is also written to the stored draft by its local id, so the draft stays
                // linked to the server project even if the second step then fails.
                LocalProjectDao.updateProjectId(localProject.getId(), projectId);

                checkTableFragment.submitCheckData(
                        new CommonObserver<UpdateTableResult>() {
                            @Override
                            public void onSuccess(UpdateTableResult updateTableResult) {
                                // The local draft is removed only when both steps succeeded.
                                deleteCache();
                                TableActivity.this.finish();
                            }

                            @Override
                            public void onFailed(HttpRespException responseException) {
                                super.onFailed(responseException);
                                submitFailed();
                            }
                        }
                );
            }

            @Override
            public void onFailed(HttpRespException responseException) {
                super.onFailed(responseException);
                submitFailed();
            }
        });
    }

    private void submitFailed() {
        ToastUtils.show("提交失败，您可先保存至本地，在网络环境良好的情况下重新提交~");
    }

    private void deleteCache() {
        LocalProjectDao.deleteLocalProject(localProject.getId());
    }
}
