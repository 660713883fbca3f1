/*
 * Response carrying the home company list alongside the inherited _STATUS.
 */
package com.evvilor.eli.javabean.response;

import com.evvilor.eli.javabean.model.HomeCompanyModel;

import java.util.List;

public class GetHomeCompanysResponse extends ExecuteCommonResponse {
    public List<HomeCompanyModel> Companys;
}
