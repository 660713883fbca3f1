/*
 * Holds the two-level table returned by getAnalyzeTableData. Each top-level item carries a number,
 * content and a list of child rows, and each child row carries string fields plus a list of
 * attached resources. No field is initialized, so every value, including childList and
 * resourceList, stays null until it is set, and callers that iterate these lists must check for
 * null. The getters and setters store and return values unchanged, with no validation or
 * conversion.
 */
package com.evvilor.eli.javabean;

import java.util.List;

public class AnalyzeTableData {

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
     * Returns the stored list reference itself, so changes made through it alter this object.
     */
    public List<ChildListBean> getChildList() {
        return childList;
    }

    /**
     * Unlike CheckTableData's int isFill, the flag-like fields here (isTally, isDisplayNumber,
     * isFill) are Strings, so they must be compared as strings rather than as numbers.
     */
    public static class ChildListBean {

        private String isTally;
        private String itemNumber;
        private String differenceAnalysis;
        private String itemContent;
        private String statusQuo;
        private String isDisplayNumber;
        private String governPeriod;
        private String preventionID;
        /**
         * Kept as a raw String, so no date format is checked here.
         */
        private String governDate;
        private String isFill;
        private String maybeHarm;
        private String projectCode;
        private String hiddenLevel;
        /**
         * Null until set; an item with no attachments may therefore have null rather than an empty
         * list.
         */
        private List<ResourceListBean> resourceList;

        public void setItemNumber(String itemNumber) {
            this.itemNumber = itemNumber;
        }

        public void setDifferenceAnalysis(String differenceAnalysis) {
            this.differenceAnalysis = differenceAnalysis;
        }

        public void setItemContent(String itemContent) {
            this.itemContent = itemContent;
        }

        public void setStatusQuo(String statusQuo) {
            this.statusQuo = statusQuo;
        }

        public void setIsDisplayNumber(String isDisplayNumber) {
            this.isDisplayNumber = isDisplayNumber;
        }

        public void setGovernPeriod(String governPeriod) {
            this.governPeriod = governPeriod;
        }

        public void setPreventionID(String preventionID) {
            this.preventionID = preventionID;
        }

        public void setGovernDate(String governDate) {
            this.governDate = governDate;
        }

        public void setIsFill(String isFill) {
            this.isFill = isFill;
        }

        public void setMaybeHarm(String maybeHarm) {
            this.maybeHarm = maybeHarm;
        }

        public void setProjectCode(String projectCode) {
            this.projectCode = projectCode;
        }

        public void setHiddenLevel(String hiddenLevel) {
            this.hiddenLevel = hiddenLevel;
        }

        public void setIsTally(String isTally) {
            this.isTally = isTally;
        }

        public String getItemNumber() {
            return itemNumber;
        }

        public String getDifferenceAnalysis() {
            return differenceAnalysis;
        }

        public String getItemContent() {
            return itemContent;
        }

        public String getStatusQuo() {
            return statusQuo;
        }

        public String getIsDisplayNumber() {
            return isDisplayNumber;
        }

        public String getGovernPeriod() {
            return governPeriod;
        }

        public String getPreventionID() {
            return preventionID;
        }

        public String getGovernDate() {
            return governDate;
        }

        public String getIsFill() {
            return isFill;
        }

        public String getMaybeHarm() {
            return maybeHarm;
        }

        public String getProjectCode() {
            return projectCode;
        }

        public String getHiddenLevel() {
            return hiddenLevel;
        }

        public String getIsTally() {
            return isTally;
        }

        /**
         * Returns the stored list reference, not a copy.
         */
        public List<ResourceListBean> getResourceList() {
            return resourceList;
        }

        public void setResourceList(List<ResourceListBean> resourceList) {
            this.resourceList = resourceList;
        }

        /**
         * Describes one attachment on a child row. width and height are Strings and must be parsed
         * before any arithmetic. resourceUrl and realUrl are separate fields, each with its own
         * setter, so setting one leaves the other unchanged.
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
