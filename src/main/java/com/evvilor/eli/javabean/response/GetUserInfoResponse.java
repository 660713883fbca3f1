/*
 * Member profile returned by the server, with the inherited _STATUS flag. getUserInfo turns it
 * into the app's UserInfo object, keeping only the fields that UserInfo takes.
 */
package com.evvilor.eli.javabean.response;

import com.evvilor.eli.javabean.UserInfo;

public class GetUserInfoResponse extends ExecuteCommonResponse {
    public Integer ID;// 会员ID
    public String NickName;// 昵称
    public String Address;// 地址
    public String Email;// 邮箱
    public String QQ;// QQ
    public String Mobile;// 手机号码
    public String Gender;// 性别
    public String BirthDate;// 出生日期
    public String RealName;// 真实名称
    public String Type;// 会员身份
    public Integer Company;
    public String Reason;// 认证描述
    public String EduLevel;
    public String Speciallity;
    public String LogoFile;// LOGO文件
    public String JobTitle;// 职位
    public Integer Verified;// 认证状态

    /**
     * Only some fields are copied; Email, QQ, BirthDate, RealName, Reason, EduLevel, Speciallity
     * and JobTitle are dropped. ID and Company become strings by concatenation, so ID 42 becomes
     * "42" and a null value becomes the text "null".
     */
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid("" + ID);
        userInfo.setPhone(Mobile);
        userInfo.setNickName(NickName);
        userInfo.setGender(Gender);
        userInfo.setAddress(Address);
        userInfo.setPhoto(LogoFile);
        userInfo.setVerified(Verified);
        userInfo.setType(Type);
        userInfo.setCompany("" + Company);
        return userInfo;
    }
}
