/*
 * Holds the two-level table returned by getCheckTableData, in the same shape as AnalyzeTableData:
 * top-level items with a number, content and child rows, where each row carries its check fields
 * and a list of resources. All fields are private, start uninitialized and are reached only
 * through plain getters and setters that store and return values unchanged. The Object and List
 * fields stay null until set, while the int isFill starts at 0. The nested classes are distinct
 * types from those in AnalyzeTableData, so values from one table cannot be assigned to the other
 * without copying field by field.
 */
package com.evvilor.eli.javabean;

import java.util.List;

public class CheckTableData {

    private String itemNumber;
    private String itemContent;
    private List<ChildListBean> childList;


    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public void setChildList(List<ChildListBean> childList) {
        this.childList = childList;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public String getItemContent() {
        return itemContent;
    }

    /**
     * Returns the stored list reference, so edits made through it change this object.
     */
    public List<ChildListBean> getChildList() {
        return childList;
    }

    public static class ChildListBean {

        private String emergencyID;
        private String itemCode;


        private String itemNumber;
        private String itemContent;
        private String checkResultDesc;
        private String isDisplayNumber;
        private String governPeriod;
        private String checkResult;
        private String governDate;
        /**
         * Held as an int, unlike the String isFill in AnalyzeTableData.ChildListBean, and 0 when
         * never set.
         */
        private int isFill;
        /**
         * Null until set, not an empty list.
         */
        private List<ResourceListBean> resourceList;

        public void setEmergencyID(String emergencyID) {
            this.emergencyID = emergencyID;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setItemNumber(String itemNumber) {
            this.itemNumber = itemNumber;
        }

        public void setItemContent(String itemContent) {
            this.itemContent = itemContent;
        }

        public void setCheckResultDesc(String checkResultDesc) {
            this.checkResultDesc = checkResultDesc;
        }

        public void setIsDisplayNumber(String isDisplayNumber) {
            this.isDisplayNumber = isDisplayNumber;
        }

        public void setGovernPeriod(String governPeriod) {
            this.governPeriod = governPeriod;
        }

        public void setCheckResult(String checkResult) {
            this.checkResult = checkResult;
        }

        public void setGovernDate(String governDate) {
            this.governDate = governDate;
        }

        public void setIsFill(int isFill) {
            this.isFill = isFill;
        }

        public void setResourceList(List<ResourceListBean> resourceList) {
            this.resourceList = resourceList;
        }

        public String getEmergencyID() {
            return emergencyID;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getItemNumber() {
            return itemNumber;
        }

        public String getItemContent() {
            return itemContent;
        }

        public String getCheckResultDesc() {
            return checkResultDesc;
        }

        public String getIsDisplayNumber() {
            return isDisplayNumber;
        }

        public String getGovernPeriod() {
            return governPeriod;
        }

        public String getCheckResult() {
            return checkResult;
        }

        public String getGovernDate() {
            return governDate;
        }

        public int getIsFill() {
            return isFill;
        }

        public List<ResourceListBean> getResourceList() {
            return resourceList;
        }

        /**
         * Has the same fields as AnalyzeTableData.ChildListBean.ResourceListBean but is a separate
         * class, so converting between the two means copying each field. width and height are
         * Strings.
         */
        public static class ResourceListBean {

            private String resourceFormat;
            private String resourceID;
            private String resourceUrl;
            private String realUrl;
            private String width;
            private String height;

            public void setResourceID(String resourceID) {
                this.resourceID = resourceID;
            }

            public void setResourceFormat(String resourceFormat) {
                this.resourceFormat = resourceFormat;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            public String getResourceID() {
                return resourceID;
            }

            public String getResourceFormat() {
                return resourceFormat;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }

            public String getRealUrl() {
                return realUrl;
            }

            public void setRealUrl(String realUrl) {
                this.realUrl = realUrl;
            }

            public String getWidth() {
                return width;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }
        }
    }
}
