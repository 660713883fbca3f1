/*
 * Base server response; a _STATUS equal to CODE_SUCCESS (1) means success.
 */
package com.evvilor.eli.javabean.response;

public class ExecuteCommonResponse {
    public Integer _STATUS;// 执行成功 1

    public static final Integer CODE_SUCCESS = 1;
}
