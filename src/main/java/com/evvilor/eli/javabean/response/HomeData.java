/*
 * Serializable home-screen payload: completed, unfinished and remaining check counts, plus the
 * company list and the check-project list.
 */
package com.evvilor.eli.javabean.response;

import com.evvilor.eli.javabean.model.CompanyModel;
import com.evvilor.eli.javabean.model.ProjectModel;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {
    public int accomplishcheck;// 检测完成项目数量
    public int notcheck;// 检测未完成项目数量
    public int residuecheck;// 检测剩余项目数量
    public List<CompanyModel> companylist;// 公司列表
    public List<ProjectModel> checklist;// 检测列表
}
