/*
 * Persists the login username, the password and the current UserInfo through SharedPreUtils under
 * three fixed keys. The user object is stored as one JSON string and parsed back on each read.
 * Nothing is cached in memory, so every getter reads storage again.
 */
package com.evvilor.eli.util;

import com.evvilor.eli.javabean.UserInfo;
import com.devin.util.GsonUtils;
import com.devin.util.SharedPreUtils;

public class UserInfoConfig {
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String USER_INFO = "userInfo";

    public static void saveUsername(String username) {
        SharedPreUtils.putParam(UserInfoConfig.USERNAME, username);
    }

    /**
     * Returns an empty string until saveUsername has run; getPassword behaves the same way.
     */
    public static String getUsername() {
        return (String) SharedPreUtils.getParam(UserInfoConfig.USERNAME, "");
    }

    public static void savePassword(String password) {
        SharedPreUtils.putParam(UserInfoConfig.PASSWORD, password);
    }

    public static String getPassword() {
        return (String) SharedPreUtils.getParam(UserInfoConfig.PASSWORD, "");
    }

    public static void saveUserInfo(UserInfo userInfo) {
        // Overwrites any previously saved user as a whole.
        SharedPreUtils.putParam(UserInfoConfig.USER_INFO, GsonUtils.getJsonByObj(userInfo));
    }

    public static UserInfo getUserInfo() {
        // With nothing saved, the default "{}" (an empty JSON object) is what gets parsed.
        String userInfoStr = (String) SharedPreUtils.getParam(UserInfoConfig.USER_INFO, "{}");
        UserInfo userInfo = GsonUtils.getObject(userInfoStr, UserInfo.class);
        return userInfo;
    }
}
