/*
 * One constant per stored key; getType returns the SharedPreferences key string.
 */
package com.evvilor.eli.javabean.enums;

/**
 * SharedPreferences 中缓存数据的键
 */
public enum SpEnum {
    HOME_DATA("home_data");//首页数据

    private final String type;

    SpEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
