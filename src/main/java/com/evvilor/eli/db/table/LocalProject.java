/*
 * A DBFlow row for one locally saved draft: the project's identity and company, its two tables
 * serialized as JSON strings, two timestamps and the app version that wrote it. The class is
 * Serializable so a row can travel as an intent extra, which is how the tests reopen a draft.
 * Reading and writing go through BaseModel and the generated table class; the fields here only
 * hold values.
 */
package com.evvilor.eli.db.table;

import com.evvilor.eli.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * 描述：本地草稿（项目及两张表的 JSON），LocalProject_Table 描述其表结构
 */
@Table(database = AppDatabase.class)
public class LocalProject extends BaseModel implements Serializable {

    /**
     * Local row key; in the tests, storing a draft again with the same id replaces the earlier
     * row.
     */
    private String id;
    /**
     * Server project id, left null in drafts the tests create without one; in the tests, two
     * drafts with the same value leave only the newer row.
     */
    private String projectId;
    private String userName;
    private String projectName;
    private String company;
    private String companyId;
    private String companyName;
    /**
     * JSON of the analysis table; the tests store drafts with no table data and expect such a
     * draft to open with a load-failure toast.
     */
    private String analyzeTableData;
    private String checkTableData;
    /**
     * Millisecond times; in the tests createTime survives a re-save and updateTime is set on every
     * save.
     */
    private long createTime;
    private long updateTime;
    private int appVersion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAnalyzeTableData() {
        return analyzeTableData;
    }

    public void setAnalyzeTableData(String analyzeTableData) {
        this.analyzeTableData = analyzeTableData;
    }

    public String getCheckTableData() {
        return checkTableData;
    }

    public void setCheckTableData(String checkTableData) {
        this.checkTableData = checkTableData;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }
}
