/*
 * Holds the logged-in user's profile as plain fields. Only uid, nickname, photo and company can be
 * read back, and getApiCompany normalizes the company for request parameters.
 */
package com.evvilor.eli.javabean;

/**
 * 登录用户信息，由 GetUserInfoResponse 转换而来并保存在本地
 */
public class UserInfo {
    private String uid;
    private String phone;
    private String nickName;
    private String gender;
    private String address;
    private String photo;
    private Integer verified;
    private String type;
    /**
     * 当前所选公司 ID；无公司时为 null 或 "null"
     */
    public String company;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setVerified(Integer verified) {
        this.verified = verified;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * 接口需要的公司参数：没有公司（null、空或 "null"）时为 ""
     */
    public String getApiCompany() {
        // Examples: null, "" and "null" all give ""; "17" gives "17". The check for the literal
        // "null" covers the case noted on the field.
        return company == null || company.isEmpty() || "null".equals(company) ? "" : company;
    }
}
