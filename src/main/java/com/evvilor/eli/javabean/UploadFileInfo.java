/*
 * A serializable record of one attachment, holding its local path, remote URL and real URL, a type
 * code, its dimensions as strings, and a tag.
 */
package com.evvilor.eli.javabean;

import java.io.Serializable;

public class UploadFileInfo implements Serializable {
    //1:图片，2：视频
    public static final String IMAGE_FILE = "1";
    /**
     * fileType is compared as a String against these codes, not as a number.
     */
    public static final String VIDEO_FILE = "2";
    public String path;
    public String url;
    public String realUrl;
    public String fileType;
    public String width;
    public String height;
    public String tag;

    /**
     * Leaves url and realUrl null and sets width and height to empty strings.
     */
    public UploadFileInfo(String path, String fileType) {
        this(path, null, null, fileType, "", "");
    }

    public UploadFileInfo(String path, String url, String realUrl, String fileType, String width, String height) {
        this.path = path;
        this.url = url;
        this.realUrl = realUrl;
        this.width = width;
        this.height = height;
        this.fileType = fileType;
        // The tag is the System.nanoTime() reading at construction, written as a decimal string.
        this.tag = System.nanoTime() + "";
    }
}
