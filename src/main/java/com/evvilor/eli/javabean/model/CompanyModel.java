/*
 * Serializable company record holding ID, name and creation date.
 */
package com.evvilor.eli.javabean.model;

import java.io.Serializable;

public class CompanyModel implements Serializable{
    public String companyID;
    public String companyName;
    public String createDate;
}
