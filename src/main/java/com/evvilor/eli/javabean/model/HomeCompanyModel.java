/*
 * Company entry for the home company list: ID and name.
 */
package com.evvilor.eli.javabean.model;

public class HomeCompanyModel {
    public String Company;// 公司ID
    public String Name;// 公司名称
}
