/*
 * Editable local form of a check-table row with public fields. isFill, panDuan and qiXian default
 * to 0, and the String and List fields default to null.
 */
package com.evvilor.eli.javabean;

import java.util.List;

public class CheckTableLocalData {

    public String itemNumber;
    public String itemContent;
    public List<ChildListBean> childList;


    public static class ChildListBean {

        public String item_code;
        public String itemNumber;
        public int isFill;
        public String itemContent;
        public String explain;
        public String date;
        public int panDuan;
        public int qiXian;
        public List<UploadFileInfo> uploadFileInfoList;

    }

}
