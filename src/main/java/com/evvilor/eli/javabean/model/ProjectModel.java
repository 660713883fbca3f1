package com.evvilor.eli.javabean.model;

public class ProjectModel {
    public String id;// 检测项目ID
    public String project_name;// 检测项目名称
    public String companyName;// 公司名称
    public int projecttype;// 检测项目类型
    public String create_date;// 创建时间
    public String create_by;// 创建人
    public int submitState;// 提交状态
}
