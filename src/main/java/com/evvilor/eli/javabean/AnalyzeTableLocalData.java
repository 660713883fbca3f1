/*
 * Editable local form of an analyze-table row with public fields. The int fields panDuan, yinHuan
 * and qiXian default to 0, and the String and List fields default to null until they are assigned.
 */
package com.evvilor.eli.javabean;

import java.util.List;

public class AnalyzeTableLocalData {

    public String itemNumber;
    public String itemContent;
    public List<ChildListBean> childList;

    public static class ChildListBean {

        public String fenXi;
        public String itemNumber;
        public String itemContent;
        public String xianZhuang;
        public String date;
        public int panDuan;
        public int yinHuan;
        public int qiXian;
        public String weiHai;
        public String projectCode;
        /**
         * Attachments are UploadFileInfo records, which hold a local path as well as remote URLs.
         */
        public List<UploadFileInfo> uploadFileInfoList;

    }

}
